/*
 * Lets a draggable item list report drag moves, edit-mode changes, deletes and downloads by
 * position, and ask its host about those positions.
 */
package com.lge.camera.components;

public interface DragEditableViewListener {
    void drag(int position, int rawX, int rawY);

    String getShotMoode(int position);

    boolean isOtherViewDragging(Object obj);

    boolean checkValidIndex(int position);

    void onClickDeleteButton(int position);

    void onClickDownloadButton(RotateImageButton rotateImageButton);

    void setEditMode(boolean isEditMode);

    void startDragging(int position);

    void startDraggingWithTag(int position, int width, int height);

    void stopDragging();
}
