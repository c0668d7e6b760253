/*
 * Callback object that switches off any FullScaleMeter it receives by clearing isEnabled.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.audio.FullScaleMeter

public object DisableMeterCallback : (FullScaleMeter) -> Unit {

    override fun invoke(meter: FullScaleMeter) {
        meter.isEnabled = false
    }

}
