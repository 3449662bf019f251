/*
 * Event object holding a tab index and search string, set by its constructor and changeable
 * through setters.
 */
package com.code.vo.eventbus;

public class ZizhaiyuanSearchEvent {

    /**
     * These initial values never survive construction, since the only constructor assigns both
     * fields.
     */
    private int tabIndex = 0;
    private String searchString = "";

    public ZizhaiyuanSearchEvent(int tabIndex, String searchString) {
        this.tabIndex = tabIndex;
        this.searchString = searchString;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
