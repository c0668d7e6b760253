/*
 * Function object that forwards each resolution type it receives to the controller's
 * setResolutionSettingType.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.model.live.LiveResolutionType

internal class ResolutionSettingTypeReference(
    private val receiver: LiveMainViewController
) : (LiveResolutionType) -> Unit {

    override fun invoke(type: LiveResolutionType) = receiver.setResolutionSettingType(type)
}
