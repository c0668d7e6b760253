/*
 * Hands a possibly-null visibility flag, unchanged, to the image view's applyVisibleIfSet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import androidx.appcompat.widget.AppCompatImageView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet

internal suspend fun applyImageVisibility(
  view: AppCompatImageView?,
  visible: Boolean?,
) {
    // Throws NullPointerException when view is null.
    view!!.applyVisibleIfSet(visible)
}
