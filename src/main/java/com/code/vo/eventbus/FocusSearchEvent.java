/*
 * Event object carrying a tab index and search text, built through its two-argument constructor.
 */
package com.code.vo.eventbus;

public class FocusSearchEvent {

    /**
     * These defaults are overwritten by the only constructor, so a null argument replaces the
     * empty string.
     */
    private int tabIndex = 0;
    private String searchString = "";

    public FocusSearchEvent(int tabIndex, String searchString) {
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
