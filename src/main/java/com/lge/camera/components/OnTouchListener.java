package com.lge.camera.components;

public interface OnTouchListener {

}
