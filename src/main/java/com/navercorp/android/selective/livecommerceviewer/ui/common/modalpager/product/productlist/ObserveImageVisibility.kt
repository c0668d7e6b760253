/*
 * Applies each visibility flag from a flow to this image view through applyImageVisibility.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun AppCompatImageView?.observeImageVisibility(
  flow: Flow<Boolean?>,
) {
    // A null receiver throws on the first emission.
    flow.collectLatest { visible ->
        applyImageVisibility(this, visible)
    }
}
