package com.navercorp.android.vgx.lib;

import gl.AssetResources;

/**
 * A source of frames for the renderer (an image, the camera): it draws its current frame into its sprite on
 * the GL thread.
 */
public abstract class RenderSource {
    protected AssetResources resources;
    protected Sprite2 sprite;

    public RenderSource(AssetResources assets) {
        this.resources = assets;
        this.sprite = new Sprite2();
    }

    public Sprite2 getSprite() {
        return sprite;
    }

    public AssetResources getResources() {
        return resources;
    }

    /** The GL context went away: GL objects are to be dropped. */
    public abstract void onDestroy();

    /** A GL context is (again) current: the source may set itself up. */
    public abstract void onAttach();

    /** Brings the sprite up to date with the source's latest content. */
    public abstract void draw();

    /** Loads the current content again (after a size or context change). */
    public abstract void reconfigure();

    public abstract void release();
}
