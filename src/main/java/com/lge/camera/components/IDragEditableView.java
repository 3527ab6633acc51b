package com.lge.camera.components;

/**
 * Marks a view whose items can be dragged to new places in edit mode (EditableRecyclerView); its
 * owner listens through DragEditableViewListener.
 */
public interface IDragEditableView {
}
