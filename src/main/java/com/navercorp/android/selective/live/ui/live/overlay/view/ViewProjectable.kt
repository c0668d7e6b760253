/*
 * Views that supply a ProjectionManager projection view and can be closed.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import com.navercorp.android.selective.live.model.live.overlay.tools.ProjectionManager

interface ViewProjectable : AutoCloseable {

    fun getViewProjection(): ProjectionManager.ProjectionView

}
