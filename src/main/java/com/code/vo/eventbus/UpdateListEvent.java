/*
 * Event object wrapping one Constants.RefreshListAction value, set through its constructor.
 */
package com.code.vo.eventbus;

import com.code.utils.Constants;

public class UpdateListEvent {

    /**
     * No default; it is null if the constructor receives null.
     */
    private Constants.RefreshListAction actionId;

    public UpdateListEvent(Constants.RefreshListAction actionId) {
        this.actionId = actionId;
    }

    public Constants.RefreshListAction getActionId() {
        return actionId;
    }

    public void setActionId(Constants.RefreshListAction actionId) {
        this.actionId = actionId;
    }
}
