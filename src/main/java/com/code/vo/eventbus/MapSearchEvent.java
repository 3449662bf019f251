package com.code.vo.eventbus;

/**
 * Posted by the catalogue's search box while the map is shown: the map filters its markers by it.
 */
public class MapSearchEvent {

    private String searchString;

    public MapSearchEvent(String searchString) {
        this.searchString = searchString;
    }

    public String getSearchString() {
        return searchString;
    }
}
