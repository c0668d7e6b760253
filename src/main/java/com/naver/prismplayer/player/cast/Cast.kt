package com.naver.prismplayer.player.cast

import com.naver.prismplayer.player.Player
import com.naver.prismplayer.utils.ObservableValue
import java.util.concurrent.atomic.AtomicBoolean

interface Cast {
    /**
     * 현재 Cast provider에서 사용중인 type값을 반환한다.
     */
    val type: String

    /**
     * 현재 Cast provider에서 사용중인 session 객체를 반환한다.
     */
    fun session(): Any?

    val running: AtomicBoolean

    /**
     * 발견된 Cast Device들을 id 기준으로 담고 있는 map을 반환한다.
     */
    fun devices(): MutableMap<String, CastDevice>

    /**
     * 현재 Cast provider에서 사용할 Player 생성 객체를 반환한다.
     */
    fun playerFactory(): Player.PlayerFactory?

    /**
     * 발견한 device를 등록하고 DeviceAdded 이벤트를 전달한다.
     *
     * @param castDevice 발견된 디바이스의 정보를 담은 객체이다.
     */
    fun addDevice(castDevice: CastDevice) {
        // Devices are keyed by id, so adding an id already present replaces that entry and still
        // dispatches DeviceAdded.
        devices()[castDevice.id] = castDevice
        dispatch(CastEvent.DeviceAdded(castDevice))
    }

    /**
     * device를 재생중인 것으로 표시한다.
     */
    fun markPlaying(castDevice: CastDevice) {
        // Playing is dispatched only on a false-to-true change; repeated calls send nothing.
        if (!castDevice.playing.value) {
            castDevice.playing.value = true
            dispatch(CastEvent.Playing(castDevice))
        }
    }

    /**
     * device의 재생중 상태를 해제한다.
     */
    fun markStopped(castDevice: CastDevice) {
        if (castDevice.playing.value) {
            castDevice.playing.value = false
            dispatch(CastEvent.Stopped(castDevice))
        }
    }

    /**
     * device를 목록에서 제거한다. 활성 device였다면 Stopped 이벤트도 전달한다.
     */
    fun removeDevice(castDevice: CastDevice) {
        // copy() keeps only id and type. Name, address and the other fields reset, and the copy
        // gets fresh connected and playing values set to false.
        val copyCastDevice = castDevice.copy()
        val id = castDevice.id
        dispatch(CastEvent.DeviceRemoved(copyCastDevice))
        val activeDeviceBeforeRemoval = activeDevice()
        devices().remove(id)

        activeDeviceBeforeRemoval?.let { activeCastDevice ->
            val activeId = activeCastDevice.id
            if (id == activeId) {
                dispatch(CastEvent.Stopped(copyCastDevice))
            }
        }
    }

    /**
     * device를 연결된 것으로 표시한다.
     */
    fun markConnected(castDevice: CastDevice) {
        if (!castDevice.connected.value) {
            castDevice.connected.value = true
            dispatch(CastEvent.Connected(castDevice))
        }
    }

    /**
     * device의 재생을 중지한 뒤 연결 해제 상태로 표시한다.
     */
    fun markDisconnected(castDevice: CastDevice) {
        // Runs first so Stopped is dispatched before Disconnected.
        markStopped(castDevice)
        if (castDevice.connected.value) {
            castDevice.connected.value = false
            dispatch(CastEvent.Disconnected(castDevice))
        }
    }

    /**
     * 현재 Cast 객체를 활성화한다.
     */
    fun onStart()

    /**
     * 현재 CastProvider을 중지한다.
     */
    fun onStop()

    fun start() {
        onStart()
    }

    fun stop() {
        onStop()
        // With the default setActiveDevice, this call and the clear below dispatch no Disconnected
        // or DeviceRemoved events.
        activeDevice()?.let {
            setActiveDevice(null)
        }
        devices().clear()
    }

    /**
     * 등록된 이벤트 리스너를 반환한다.
     */
    fun eventListener(): CastEventListener?

    /**
     * Cast에서 발생하는 event를 받는 리스너를 설정한다.
     */
    fun setEventListener(listener: CastEventListener?)

    /**
     * 연결된 device를 활성 device로 반환한다.
     */
    fun activeDevice(): CastDevice? {
        // With several connected devices, the one returned depends on the map's iteration order.
        return devices().values.firstOrNull { it.connected.value }
    }

    /**
     * 활성 device를 설정한다. null이면 현재 활성 device의 연결 상태를 해제한다.
     */
    fun setActiveDevice(castDevice: CastDevice?) {
        when (castDevice) {
            // Only null is handled here. It writes connected directly, so no Disconnected event is
            // sent.
            null -> activeDevice()?.connected?.value = false
        }
    }

    private fun dispatch(castEvent: CastEvent) {
        // With no listener set, events are dropped.
        eventListener()?.onCastEvent(castEvent)
    }

    /**
     * Cast에 대한 정보를 담고있는 객체이다.
     */
    data class CastDevice(val id: String, val type: String) {
        /**
         * Cast Device의 이름을 담고있는 변수이다.
         */
        var name: String? = null

        var label: String? = null

        /**
         * Cast Device의 주소
         */
        var address: String? = null

        var payload: Any? = null

        /**
         * 해당 Device에서 사용할 Player 생성 객체를 저장하는 변수이다.
         */
        var playerFactory: Player.PlayerFactory? = null

        var tag: Any? = null

        /**
         * Cast Device의 마지막 활성화 시간. 기본값은 Long.MAX_VALUE이다.
         */
        var lastSeen: Long = Long.MAX_VALUE

        /**
         * connected and playing sit outside the constructor, so equals, hashCode and copy ignore
         * them. Devices with the same id and type compare equal whatever their state.
         */
        val connected = ObservableValue(false)

        val playing = ObservableValue(false)
    }

    /**
     * Cast provider 에서 발생하는 이벤트를 수신하는 리스너 인터페이스
     */
    interface CastEventListener {
        fun onCastEvent(castEvent: CastEvent)
    }

    /**
     * CastProvider 생성 Factory 인터페이스
     */
    interface CastProviderFactory {
        fun create(): Cast
    }
}
