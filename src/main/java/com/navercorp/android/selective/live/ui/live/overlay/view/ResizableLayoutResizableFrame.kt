/*
 * A view supplier that looks up the resizable frame inside the layout by its id on each call.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import android.view.View
import com.navercorp.android.selective.live.R

private class ResizableLayoutResizableFrame(
  private val layout: ResizableLayout,
) : () -> View {
  override fun invoke(): View {
    return layout.findViewById<View>(R.id.resizableFrame)
  }
}
