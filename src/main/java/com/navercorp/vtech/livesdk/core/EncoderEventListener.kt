package com.navercorp.vtech.livesdk.core

/**
 * Receives the encoder changes that the adaptive bitrate controller decides: event is the kind of
 * change (1 up, 2 down, 3 down without flush), origin the new video bitrate, value1 the frame
 * rate, value2 the key frame interval, on whether an FLV tag is required, extra the API level
 * threshold for seamless changes.
 */
interface EncoderEventListener {

    fun getFrameRate(): Int

    fun onEncoderEvent(event: Int, origin: Int, value1: Int, value2: Int, on: Boolean, extra: Int)
}
