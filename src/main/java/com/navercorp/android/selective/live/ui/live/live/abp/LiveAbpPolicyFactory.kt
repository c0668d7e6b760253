/*
 * Maps codec and resolution to an ABP policy. RESOLUTION_1080P gets the 1080 policy for the codec,
 * and every other resolution falls back to the 720 policy. Each call returns a new instance.
 */
package com.navercorp.android.selective.live.ui.live.live.abp

import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.ui.live.live.LiveCodecType

object LiveAbpPolicyFactory {

    fun getPolicy(
        codecType: LiveCodecType,
        resolutionType: LiveResolutionType
    ): BaseLiveAbpPolicy {
        return when (resolutionType) {
            LiveResolutionType.RESOLUTION_1080P -> {
                when (codecType) {
                    LiveCodecType.HEVC -> LiveHEVC1080AbpPolicy()
                    LiveCodecType.AVC -> LiveAVC1080AbpPolicy()
                }
            }

            else -> {
                when (codecType) {
                    LiveCodecType.HEVC -> LiveHEVC720AbpPolicy()
                    LiveCodecType.AVC -> LiveAVC720AbpPolicy()
                }
            }
        }
    }

}
