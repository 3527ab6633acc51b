/*
 * Declares a value-producing returnable() call and an unbind() step.
 */
package com.lge.camera.ctx;

public interface ReturnableBase {
    Object returnable();

    void unbind();
}
