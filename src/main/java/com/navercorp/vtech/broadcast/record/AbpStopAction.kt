/*
 * Function object that stops the given adaptive bitrate controller's handler thread when invoked.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.abp.AdaptiveBitrateController

internal object AbpStopAction : (AdaptiveBitrateController) -> Unit {
    override fun invoke(abpController: AdaptiveBitrateController) = abpController.stopHandlerThread()
}
