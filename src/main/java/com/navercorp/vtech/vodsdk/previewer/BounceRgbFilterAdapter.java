/*
 * Wraps a bounce RGB filter around the shared effect renderer. resetFilter flushes the renderer,
 * resets the filter and adds it again, so the renderer receives the filter in its reset state.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.android.vgx.lib.filter.VfxBounceRGBFilter;

public class BounceRgbFilterAdapter extends RendererAdaptorBase {
  private VfxBounceRGBFilter bounceFilter;

  public BounceRgbFilterAdapter(@androidx.annotation.NonNull EffectRenderer vgxRendererAdapter) {
    super(vgxRendererAdapter);
    bounceFilter = new VfxBounceRGBFilter();
  }

  @Override
  public void draw() {
    VfxBounceRGBFilter filter = bounceFilter;
    if (filter != null) {
      filter.release();
    }
  }

  /**
   * Does nothing when either the filter or the inherited renderer is null.
   */
  public void resetFilter() {
    if (bounceFilter != null) {
      EffectRenderer adapter = this.rendererAdapter;
      if (adapter != null) {
        adapter.flush();
        VfxBounceRGBFilter filter = bounceFilter;
        filter.reset();
        adapter.addFilter(filter);
      }
    }
  }
}
