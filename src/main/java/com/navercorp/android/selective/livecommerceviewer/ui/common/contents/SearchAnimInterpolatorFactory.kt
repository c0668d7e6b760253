/*
 * Returns a new symmetric ease-in-out cubic Bézier PathInterpolator for the search animation on
 * each call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.animation.PathInterpolator

internal object SearchAnimInterpolatorFactory : () -> PathInterpolator {
    override fun invoke(): PathInterpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
}
