/*
 * Abstract AssistantItem base that redeclares getInitMode as abstract, leaving every method to
 * subclasses.
 */
package com.lge.camera.app.voiceAssist;

public abstract class AssistantItemImpl implements AssistantItem {
    public abstract String getInitMode();
}
