/*
 * Holds two mutable integer slots, WIDTH and HEIGHT, each starting at 0 and shared through the
 * enum constants.
 */
package com.lge.camera.device.focus;

public class FocusRect {
    public enum RECT {
        WIDTH(0),
        HEIGHT(0);
        
        public int mVal;
        
        private RECT(int val){
            this.mVal = val;
        }
    }
}
