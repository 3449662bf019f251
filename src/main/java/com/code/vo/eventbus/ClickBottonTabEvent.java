package com.code.vo.eventbus;

/**
 * Posted when a bottom tab is tapped; tabIndex is the tab's position.
 */
public class ClickBottonTabEvent {

    private int tabIndex;

    public ClickBottonTabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
