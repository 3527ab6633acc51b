/*
 * A focus UI variant that keeps every lifecycle hook empty, so it creates, loads and shows nothing
 * of its own.
 */
package com.lge.camera.ui.focusUi;

public class FocusAutoUi extends FocusBaseUiImpl {

    public FocusAutoUi(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {

    }

    @Override
    public void load() {

    }

    @Override
    public void unload() {

    }

    @Override
    public void unbind() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
