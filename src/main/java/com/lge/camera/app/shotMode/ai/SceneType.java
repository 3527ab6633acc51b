/*
 * Describes one detected scene: its category and display names, its filter and white-balance
 * property names, and its icon and text resource ids, each with an alternate. The attached
 * SceneTypeListener decides on each call whether the alternate is used, and run fires its
 * post-detection action. With no listener, the primary values are always used and run does
 * nothing.
 */
package com.lge.camera.app.shotMode.ai;

public class SceneType {
    public String mCategoryName = "";
    public String mDisplayName = "";

    public String mFilterName = "";
    public String mFilterNameSub = "";
    /**
     * Filled only by setFilterNameExtra and stays empty until then.
     */
    public String mFilterNameSub2 = "";

    public String mFilterWBpropName = "";
    public String mFilterWBpropNameSub = "";

    public int mResId = 0;
    public int mTextId = 0;
    /**
     * These two are filled only by setSubResources and stay 0 until then.
     */
    public int mResIdSub = 0;
    public int mTextIdSub = 0;

    /**
     * May be null; every use checks it first.
     */
    public SceneTypeListener mListener = null;

    public SceneType(String category, String display,
            String filter, String filterSub,
            String filterWB, String filterWBsub, 
            int resId, int textId, SceneTypeListener listener){

        this.mCategoryName = category;
        this.mDisplayName = display;
        this.mFilterName = filter;
        this.mFilterNameSub = filterSub;

        this.mFilterWBpropName = filterWB;
        this.mFilterWBpropNameSub = filterWBsub;

        this.mResId = resId;
        this.mTextId = textId;

        this.mListener = listener;
    }
    
    public boolean useFilterNameSub() {
        if(this.mListener != null) {
            return mListener.useFilterNameSub();
        }
        return false;
    }

    public boolean useFilterNameExtra() {
        if(this.mListener != null) {
            return mListener.useFilterNameExtra();
        }
        return false;
    }

    public void setFilterNameExtra(String name) {
        this.mFilterNameSub2 = name;
    }

    public boolean useWBpropNameSub() {
        if(this.mListener != null) {
            return mListener.useWBpropNameSub();
        }
        return false;
    }
    
    public boolean useResourceIdSub() {
        if(this.mListener != null) {
            return mListener.useResourceIdSub();
        }
        return false;
    }

    public void setSubResources(int resId, int textId) {
        this.mResIdSub = resId;
        this.mTextIdSub = textId;
    }
    
    public void run (){
        if(this.mListener!=null) {
            this.mListener.doActionAfterSceneDetected();
        }
    }
    
}
