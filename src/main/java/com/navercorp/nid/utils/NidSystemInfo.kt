package com.navercorp.nid.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.navercorp.nid.NidAppContext

object NidSystemInfo {
    @JvmStatic
    fun hasSim(): Boolean {
        val manager = NidAppContext.ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return manager?.simState == TelephonyManager.SIM_STATE_READY
    }
}
