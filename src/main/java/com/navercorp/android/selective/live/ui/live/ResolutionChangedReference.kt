/*
 * Function object that forwards each resolution type it receives to the controller's
 * onResolutionChanged.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.model.live.LiveResolutionType

internal class ResolutionChangedReference(
    private val receiver: LiveMainViewController
) : (LiveResolutionType) -> Unit {

    override fun invoke(type: LiveResolutionType) = receiver.onResolutionChanged(type)
}
