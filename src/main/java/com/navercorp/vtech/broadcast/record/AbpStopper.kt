/*
 * When invoked with an adaptive bitrate controller, calls its startTicking and returns nothing
 * else.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.abp.AdaptiveBitrateController

object AbpStopper : Function1<AdaptiveBitrateController, Unit> {
    override fun invoke(manager: AdaptiveBitrateController) {
        manager.startTicking()
    }
}
