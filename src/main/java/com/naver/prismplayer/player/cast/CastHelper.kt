/*
 * Keeps one process-wide set of Cast providers and relays their events to a shared set of
 * listeners. Providers come in through install, which logs and skips any factory that throws, or
 * through register. Calls to start and stop are counted, and providers run only while that count
 * is above zero and scanning is enabled. While they run, each provider's listener is a forwarder
 * into the shared listener set. Device lookups walk the providers anew on each read.
 */
package com.naver.prismplayer.player.cast

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object CastHelper {

    private const val TAG = "CastOn"

    /**
     * start() 호출 횟수를 카운트한다.
     */
    private val startCount = AtomicInteger(0)

    /**
     * 현재 스캔 중인지 여부
     */
    private val scanning: AtomicBoolean = AtomicBoolean(false)

    /**
     * Cast Provider들을 담고있는 set이다.
     */
    private var casts = CopyOnWriteArraySet<Cast>()

    /**
     * Cast객체에서 발생한 event를 전달받는 리스너들이다.
     */
    private var listeners = CopyOnWriteArraySet<Cast.CastEventListener>()

    /**
     * 스캔 사용 여부
     */
    private var enabled = true

    @JvmStatic
    fun install(vararg castProviderFactory: Cast.CastProviderFactory) {
        castProviderFactory.forEach { provider ->

            runCatching { provider.create() }
                .onSuccess { cast ->
                    addCast(cast)
                }.onFailure { e ->
                    Logger.error(TAG, "install: provider.create() failed e=$e")
                }
        }
    }

    @JvmStatic
    fun register(vararg castProvider: Cast) {
        addCasts(castProvider = *castProvider)
    }

    @JvmStatic
    fun addListener(castEventListener: Cast.CastEventListener) {
        listeners.add(castEventListener)
    }

    @JvmStatic
    fun removeListener(castEventListener: Cast.CastEventListener) {
        listeners.remove(castEventListener)
    }

    private fun notifyListeners(castEvent: CastEvent) {
        listeners.forEach {
            it.onCastEvent(castEvent)
        }
    }

    @JvmStatic
    val devices: List<Cast.CastDevice>?
        get() = castsWithDevices?.flatMap { it.devices().values }

    @JvmStatic
    val castsWithDevices: MutableList<Cast>?
        get() = mutableListOf<Cast>().also { list ->
            casts.forEach { cast ->
                if (cast.devices().isNotEmpty()) {
                    list.add(cast)
                }
            }
        }

    @JvmStatic
    val activeDevice: Cast.CastDevice?
        get() = activeCast?.activeDevice()

    /**
     * Returns the first provider, in set iteration order, that has a connected device; any later
     * provider with a connected device is not reported.
     */
    @JvmStatic
    val activeCast: Cast?
        get() = casts.firstOrNull { it.activeDevice() != null }

    @JvmStatic
    fun isCastConnected(player: PrismPlayer?): Boolean {
        // A null player or no active device yields false.
        return player?.castSession?.playing?.value == true && activeDevice?.playing?.value == true
    }

    @JvmStatic
    val isConnected: Boolean
        get() = activeDevice != null

    @Synchronized
    @JvmStatic
    fun setActiveDevice(device: Cast.CastDevice?) {
        if (device == null) {
            activeCast?.setActiveDevice(null)
        } else {
            // The device is matched by id in each provider's map rather than by instance; an id
            // that no provider holds makes this call do nothing.
            val cast = castsWithDevices?.firstOrNull { it.devices()[device.id] != null } ?: return
            cast.setActiveDevice(device)
        }
    }

    private fun addCast(cast: Cast) {
        casts.add(cast)
    }
    private fun addCasts(vararg castProvider: Cast) {
        casts.addAll(castProvider.asList())
    }

    private fun removeCast(cast: Cast) {
        casts.remove(cast)
    }

    @Synchronized
    @JvmStatic
    fun start() {
        Logger.error(TAG, "start:")
        startCount.incrementAndGet()
        // Example: the first start moves the count from 0 to 1 and starts scanning; a second start
        // moves it to 2, and startScan returns early because scanning is already set.
        if (startCount.get() > 0) {
            startScan()
        }
    }

    private fun startScan() {
        if (!enabled) {
            return
        }
        if (startCount.get() == 0) {
            return
        }

        if (scanning.get()) {
            return
        }

        scanning.set(true)
        Logger.error(TAG, "startScan:")

        casts.forEach { cast ->
            cast.setEventListener(CastEventForwarder())
            cast.start()
        }
    }

    private fun stopScan() {
        if (!scanning.get()) {
            return
        }
        scanning.set(false)
        Logger.error(TAG, "stopScan:")
        casts.forEach { cast ->
            cast.setEventListener(null)
            cast.stop()
        }
    }

    @Synchronized
    @JvmStatic
    fun stop() {
        Logger.error(TAG, "stop:")
        // The count never drops below zero, so an extra stop leaves it at 0; scanning halts only
        // once every start has been matched by a stop.
        if (startCount.get() > 0) {
            startCount.decrementAndGet()
        }
        if (startCount.get() == 0) {
            stopScan()
        }
    }

    @Synchronized
    fun isEnabled(): Boolean {
        return enabled
    }

    @Synchronized
    fun setEnabled(value: Boolean) {
        if (value == enabled) {
            return
        }
        enabled = value
        // Disabling keeps the count, so re-enabling with the count at 2 resumes scanning, while
        // with the count at 0 it waits for the next start.
        if (value) {
            if (startCount.get() > 0) {
                startScan()
            }
        } else {
            stopScan()
        }
    }

    private class CastEventForwarder : Cast.CastEventListener {
        override fun onCastEvent(castEvent: CastEvent) {
            notifyListeners(castEvent)
        }
    }
}
