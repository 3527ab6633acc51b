/*
 * Context callbacks for reading and setting the graphy index, refreshing its items, and showing
 * the button or list.
 */
package com.lge.camera.ui.manual.graphy;

import com.lge.camera.app.CtxInf;

public interface GraphyDataInf extends CtxInf {
    int getGraphyIndex();

    void onGraphyBtnClicked();

    void refreshGraphyItems();

    void setGraphyBtnVisibility(boolean visible);

    void setGraphyIndex(int idx);

    void setGraphyListVisibility(boolean visible);
}
