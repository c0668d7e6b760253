/*
 * Sets up a blinds filter on the shared effect renderer. The constructor creates the filter.
 * configure flushes the inherited renderer, gives the filter a lookup-table URI from the asset
 * registry and a slice count of 18, and adds it to the renderer.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.android.vgx.lib.filter.VgxBlindsFilter;
import com.navercorp.android.vgx.lib.filter.VgxFilter;

import gl.AssetResources;

public class BlindsFilterAdapter extends RendererAdaptorBase {
  private VgxBlindsFilter blindsFilter;

  public BlindsFilterAdapter(@androidx.annotation.NonNull EffectRenderer vgxAdapter) {
    super(vgxAdapter);
    blindsFilter = new VgxBlindsFilter();
  }

  @Override
  public void draw() {
    VgxFilter filter = blindsFilter;
    if (filter != null) {
      filter.release();
    }
  }

  /**
   * Does nothing unless both the inherited renderer and the filter are non-null, so calling it
   * with either one missing is silently skipped.
   */
  public void configure() {
    // VgxBlindsFilter configure
    EffectRenderer adapter = this.rendererAdapter;
    VgxFilter filter = this.blindsFilter;
    if (adapter != null && filter != null) {
      adapter.flush();
      ((VgxBlindsFilter)filter).setLutUri(AssetResources.getUris().getUri(10007));
      ((VgxBlindsFilter)filter).setSliceCount(18);
      adapter.addFilter(filter);
    }
  }
}
