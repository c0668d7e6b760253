/*
 * Watches audio device changes and records attached external microphones, reporting attach and
 * detach to a Listener on a Handler thread, which defaults to the main looper. Turning enabled on
 * registers the system callback. Turning it off unregisters the callback and forgets the recorded
 * devices. release() and finalize() both just turn it off. The callback updates the device map
 * under its lock and then posts one listener call per batch.
 */
package com.navercorp.vtech.source

import android.content.Context
import android.hardware.usb.UsbManager
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.N)
class ExternalMICMonitor(
    context: Context,
    private val listener: Listener,
    handler: Handler? = null,
    enabledOnInit: Boolean = false
) {
    @RequiresApi(Build.VERSION_CODES.N)
    interface Listener {
        fun onAttached(audioDeviceInfo: AudioDeviceInfo)

        fun onDetached(audioDeviceInfo: AudioDeviceInfo)
    }

    /**
     * Both services must exist, or the !! throws during construction.
     */
    private val usbManager = context.getSystemService(UsbManager::class.java)!!
    private val audioManager = context.getSystemService(AudioManager::class.java)!!
    private val handler = handler ?: Handler(Looper.getMainLooper())

    /**
     * Keyed by each device's hash(); only devices recorded here can later be reported as detached.
     */
    private val devices: MutableMap<Int, AudioDeviceInfo> = LinkedHashMap()

    private val audioDeviceCallback =
        object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
                val allowed = addedDevices
                    ?.takeIf { it.isNotEmpty() }
                    ?.filter { it.isExternalMIC() }
                    ?.takeIf { it.isNotEmpty() }
                    ?: return

                synchronized(devices) { allowed.forEach { devices[it.hash()] = it } }
                // When one callback adds several external mics, all are recorded but the listener
                // hears only about the first.
                val device = allowed.first()
                this@ExternalMICMonitor.handler.post {
                    listener.onAttached(device)
                }
            }

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
                val allowed = synchronized(devices) {
                    val found = removedDevices
                        ?.takeIf { it.isNotEmpty() }
                        ?.filter { it.isExternalMIC() }
                        ?.filter { devices.containsKey(it.hash()) }
                        ?.takeIf { it.isNotEmpty() }
                        ?: return

                    found.forEach { devices.remove(it.hash()) }
                    found
                }
                val device = allowed.first()
                this@ExternalMICMonitor.handler.post {
                    listener.onDetached(device)
                }

            }
        }

    var enabled: Boolean = false
        set(value) {
            // Only real transitions act; assigning the current value again does nothing, so the
            // callback is never registered twice in a row.
            when (field to value) {
                false to true -> {
                    ExternalMICMonitorHelper.registerAudioDeviceCallback(audioManager, audioDeviceCallback)
                }
                true to false -> {
                    ExternalMICMonitorHelper.unregisterAudioDeviceCallback(audioManager, audioDeviceCallback)
                    synchronized(devices) { devices.clear() }
                }
            }
            field = value
        }

    init {
        // Because the field starts false, enabledOnInit = true registers the callback right away,
        // while false leaves it idle.
        this.enabled = enabledOnInit
    }

    fun finalize() {
        release()
    }

    fun release() {
        this.enabled = false
    }
}
