/*
 * Event object with the same shape as the other search events: a tab index and a search string.
 */
package com.code.vo.eventbus;

public class ZizhongyuanSearchEvent {

    private int tabIndex = 0;
    private String searchString = "";

    /**
     * Takes both values at once; there is no no-argument constructor, so the field defaults are
     * never observed.
     */
    public ZizhongyuanSearchEvent(int tabIndex, String searchString) {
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
