package com.navercorp.nid

/**
 * The SDK's build settings.
 */
object BuildConfig {
    const val DEBUG = false
    const val BUILD_TYPE = "release"
}
