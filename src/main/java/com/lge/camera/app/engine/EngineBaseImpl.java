/*
 * Base engine that stores its name, type and host callbacks, keeps a state flag that load and
 * unload switch, and leaves every lifecycle, layout and view-group hook empty for subclasses to
 * override.
 */
package com.lge.camera.app.engine;

import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.CamLog;

public abstract class EngineBaseImpl implements EngineBase {
    protected int mEngineType = 0;
    protected String mEngineName = EngineLoader.ENGINE_NONE;
    /**
     * State flag, 0 after construction or unload and 1 after load; setSt can store any value.
     */
    protected int mEngineSt = 0;
    /**
     * Host callbacks fixed at construction; public so subclasses and callers can reach the host
     * through the engine.
     */
    public final EngineLoaderInf mInf;

	public EngineBaseImpl(EngineLoaderInf inf, String name, int type){
		mInf = inf;
		mEngineName = name;
		mEngineType = type;
	}

    @Override
    public void load() {
        mEngineSt = 1;
    }

    @Override
    public void unload() {
        mEngineSt = 0;
    }

    @Override
    public String getName() {
        return mEngineName;
    }

    @Override
    public int getType() {
        return mEngineType;
    }

    public void setSt(int engineSt) {
        // The log prints the state held before this call, not the value being set.
        CamLog.i("CameraApp", "##Engine[" + getName() + "] state : "
                + this.mEngineSt);
        this.mEngineSt = engineSt;
    }

	@Override
	public void deleteTexture() {
	}

	@Override
	public void initLayout(Position position) {
	}

	@Override
	public void init() {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void setDegree(int degree) {
	}

	@Override
	public void unbind() {
	}

	@Override
	public void addGLBaseViewGroup(GLViewGroup view) {
	}

	@Override
	public void removeGLBaseViewGroup(GLViewGroup view) {
	}

    @Override
    public void lazyload() {
    }

}
