package com.navercorp.vtech.broadcast.record.audio

/**
 * What an app may change on an audio filter while audio runs through it.
 */
interface AudioFilterControl {
    var isEnabled: Boolean

    val isReleased: Boolean
}
