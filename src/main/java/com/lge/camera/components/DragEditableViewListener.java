package com.lge.camera.components;

/**
 * Callbacks from a drag-to-reorder view to its owner; item arguments are adapter positions.
 */
public interface DragEditableViewListener {
    void drag(int i, int i2, int i3);

    String getShotMoode(int i);

    boolean isOtherViewDragging(Object obj);

    boolean checkValidIndex(int i);

    void onClickDeleteButton(int i);

    void onClickDownloadButton(RotateImageButton rotateImageButton);

    void setEditMode(boolean z);

    void startDragging(int i);

    void startDraggingWithTag(int i, int i2, int i3);

    void stopDragging();
}
