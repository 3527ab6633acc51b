/*
 * Callback that parses one configuration item's raw text value.
 */
package com.lge.camera.constants;

/**
 * One configuration item's parser: ConfigurationUtil runs it with the item's value as read from the
 * configuration file.
 */
public interface ItemRunnable {
    void run(String value);
}
