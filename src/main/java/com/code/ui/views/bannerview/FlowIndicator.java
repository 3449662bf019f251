package com.code.ui.views.bannerview;

/**
 * An interface to implement indicators of views for ViewFlow
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * set the used viewFlow
     * 
     * @param view instance of ViewFlow
     */
    void setViewFlow(ViewFlow view);

    /**
     * for scroll events
     * 
     * @param h position
     * @param v not used
     * @param oldh old position
     * @param oldv not used
     */
    void onScrolled(int h, int v, int oldh, int oldv);
}
