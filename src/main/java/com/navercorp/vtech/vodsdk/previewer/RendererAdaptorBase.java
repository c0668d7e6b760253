package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;

/**
 * An effect of an EffectRenderer: it builds its VGX filters and adds them to the renderer it is
 * bound to; draw releases those filters when the renderer lets the effect go.
 */
public abstract class RendererAdaptorBase {
    protected EffectRenderer rendererAdapter;

    protected RendererAdaptorBase(@NonNull EffectRenderer rendererAdapter) {
        this.rendererAdapter = rendererAdapter;
    }

    /**
     * Releases the effect's filters.
     */
    public abstract void draw();
}
