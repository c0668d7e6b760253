/*
 * Once start() is called, shows the given toast about every second for 5.1 seconds and then
 * cancels it.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.os.CountDownTimer
import com.navercorp.android.selective.livecommerceviewer.tools.utils.safetoast.ToastCompat

class ToastDebugTimer(private val toastCompat: ToastCompat) : CountDownTimer(5100, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        toastCompat.show()
    }

    override fun onFinish() {
        toastCompat.cancel()
    }
}
