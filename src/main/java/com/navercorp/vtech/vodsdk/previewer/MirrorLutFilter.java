/*
 * Queues a LUT mirror effect on a shared EffectRenderer. applyMirror calls flush on the adapter,
 * configures the single VgxLutMirrorFilter made in the constructor, and adds it back to the
 * adapter. draw releases that filter.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.filter.VgxLutMirrorFilter;

import gl.AssetResources;

public class MirrorLutFilter extends RendererAdaptorBase {
    private VgxLutMirrorFilter mirrorFilter;

    public enum MirrorDirection {
        VERTICAL,
        HORIZON
    }

    public void applyMirror(MirrorDirection mirrorDirection) {
        // Does nothing when either the adapter or the filter is missing.
        if(this.rendererAdapter != null && this.mirrorFilter != null) {
            this.rendererAdapter.flush();

            // Full intensity and a fixed LUT asset are set on every call, before the mirror axis.
            mirrorFilter.setIntensity(1.0f);
            mirrorFilter.setLutUri(AssetResources.getUris().getUri(10006));

            // VERTICAL puts the mirror line at half height; any other value, including HORIZON,
            // puts it at half width.
            if(mirrorDirection == MirrorDirection.VERTICAL) {
                // Vertical mirror
                mirrorFilter.setMirrorPositionX(0.0f);
                mirrorFilter.setMirrorPositionY(0.5f);
            } else {
                // Horizontal mirror
                mirrorFilter.setMirrorPositionX(0.5f);
                mirrorFilter.setMirrorPositionY(0.0f);
            }

            this.rendererAdapter.addFilter(mirrorFilter);
        }
    }

    @Override
    public void draw() {
        if(this.mirrorFilter != null) {
            this.mirrorFilter.release();
        }
    }

    public MirrorLutFilter(@NonNull EffectRenderer vgxAdapter) {
        super(vgxAdapter);
        mirrorFilter = new VgxLutMirrorFilter();
    }
}
