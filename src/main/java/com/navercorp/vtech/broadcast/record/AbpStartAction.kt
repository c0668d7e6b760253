/*
 * Function object that calls startTicking on whatever adaptive bitrate controller it receives.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.abp.AdaptiveBitrateController

internal object AbpStartAction : (AdaptiveBitrateController) -> Unit {
    override fun invoke(abpController: AdaptiveBitrateController) = abpController.startTicking()
}
