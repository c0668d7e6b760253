/*
 * Shares one background handler thread among every audio device callback registration, so
 * device-change callbacks run off the caller's thread. A counter tracks live registrations, and
 * both synchronized methods keep counting, thread creation and teardown from interleaving.
 */
package com.navercorp.vtech.source

import android.media.AudioDeviceCallback
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.annotation.RequiresApi
import java.util.concurrent.atomic.AtomicInteger

/**
 * [AudioManager.registerAudioDeviceCallback] 의 callback 이 콜백된다.
 * 새 worker thread 를 생성해서 전달한다.
 */
@RequiresApi(Build.VERSION_CODES.N)
internal object ExternalMICMonitorHelper {

    private var handler: Handler? = null
    private val registrationCount = AtomicInteger(0)

    @Synchronized
    fun registerAudioDeviceCallback(am: AudioManager, cb: AudioDeviceCallback) {
        // getAndIncrement returns the old count, so only the registration that takes it from 0 to
        // 1 starts the thread.
        if(registrationCount.getAndIncrement() == 0) {
            check(handler == null)
            val handlerThread = HandlerThread("ExtMICMon").also { it.start() }
            handler = Handler(handlerThread.looper)
        }
        am.registerAudioDeviceCallback(cb, handler!!)
    }

    @Synchronized
    fun unregisterAudioDeviceCallback(am: AudioManager, cb: AudioDeviceCallback) {
        am.unregisterAudioDeviceCallback(cb)
        // Quitting the looper ends the thread, and a later first registration starts a new one.
        if(registrationCount.decrementAndGet() <= 0) {
            handler?.looper?.quit()
            handler = null
        }
    }

}
