/*
 * Sets the encoder's bitrate to the policy's initial video bitrate, reading that field each time
 * the applier is invoked rather than once at construction.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishControllerPolicy
import com.navercorp.vtech.livesdk.core.AbpEncoderImpl

internal class InitialBitrateApplier(private val policy: AdaptiveBitratePublishControllerPolicy) : (AbpEncoderImpl) -> Unit{
    override fun invoke(encoder: AbpEncoderImpl) {
        encoder.setBitrate(policy.mInitialVideoBitrate)
    }
}
