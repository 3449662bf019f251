/*
 * Event object carrying a tab index and a search string, both set by its single constructor.
 */
package com.code.vo.eventbus;

public class ProduceSearchEvent {

    private int tabIndex = 0;
    private String searchString = "";

    public ProduceSearchEvent(int tabIndex, String searchString) {
        this.tabIndex = tabIndex;
        // A null searchString is stored as is, replacing the empty-string default.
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
