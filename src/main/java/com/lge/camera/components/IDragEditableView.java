package com.lge.camera.components;

public interface IDragEditableView {

}
