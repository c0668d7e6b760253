package com.navercorp.nid.nelo

import com.navercorp.nid.NidCoreFeatureModule
import com.navercorp.nid.log.NidLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sends a log line to the log collector in the background; a failed send is only logged here.
 */
object NidNelo {
    /**
     * Off until the app turns it on.
     */
    @JvmStatic
    var isEnabled = false

    @JvmStatic
    fun log(message: String) {
        NidLog.i("NidNelo", message)
        if (!isEnabled) return
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { NidCoreFeatureModule.provideNeloRepository().sendLog(message) }
                .onFailure { NidLog.w("NidNelo", it.toString()) }
        }
    }
}
