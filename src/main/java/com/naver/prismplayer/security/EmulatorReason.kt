package com.naver.prismplayer.security

/**
 * Which build property gave an emulator away ([isEmulator]), in the order they are checked.
 */
enum class EmulatorReason {
    FINGERPRINT,
    MODEL,
    MANUFACTURER,
    PRODUCT,
    BRAND,
    DEVICE
}
