/*
 * Models each cast-side change as a sealed event with an integer type code and an untyped payload,
 * so listeners can match on the subclass or switch on type. Device events carry the CastDevice
 * both as a named field and as the payload, and Error carries its Throwable.
 */
package com.naver.prismplayer.player.cast

sealed class CastEvent(val type: Int = IDLE, val payload: Any? = null) {
    object Idle : CastEvent(type = IDLE, payload = null)
    class DeviceAdded(val castDevice: Cast.CastDevice) : CastEvent(type = DEVICE_ADDED, payload = castDevice)
    class DeviceRemoved(val castDevice: Cast.CastDevice) : CastEvent(type = DEVICE_REMOVED, payload = castDevice)
    class Connected(val castDevice: Cast.CastDevice) : CastEvent(type = CONNECTED, payload = castDevice)
    class Disconnected(val castDevice: Cast.CastDevice) : CastEvent(type = DISCONNECTED, payload = castDevice)
    class Playing(val castDevice: Cast.CastDevice) : CastEvent(type = PLAYING, payload = castDevice)
    class Stopped(val castDevice: Cast.CastDevice) : CastEvent(type = STOPPED, payload = castDevice)
    class Error(val throwable: Throwable) : CastEvent(type = ERROR, payload = throwable)

    /**
     * Codes are even numbers from 0 to 14, one per subclass.
     */
    companion object {
        const val IDLE = 0
        const val DEVICE_ADDED = 2
        const val DEVICE_REMOVED = 4
        const val CONNECTED = 6
        const val DISCONNECTED = 8
        const val PLAYING = 10
        const val STOPPED = 12
        const val ERROR = 14
    }
}
