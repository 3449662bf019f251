/*
 * Event object pairing an action code with a list of picture paths.
 */
package com.code.vo.eventbus;

import java.util.ArrayList;

public class SelectPicEvent {
    private int actionId;
    private ArrayList<String> picPathList;

    public SelectPicEvent(int actionId, ArrayList<String> picPathList) {
        this.actionId = actionId;
        // Stores the caller's list reference, not a copy, so later changes to that list show
        // through getPicPathList.
        this.picPathList = picPathList;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public ArrayList<String> getPicPathList() {
        return picPathList;
    }

    public void setPicPathList(ArrayList<String> picPathList) {
        this.picPathList = picPathList;
    }
}
