/*
 * Receives the mounted state each time MountChecker applies a change.
 */
package com.lge.camera.device;

public interface MountInf {
	public void onMountChanged(boolean mounted);
}
