/*
 * Holds a shared default volume constant in its companion object.
 */
package com.naver.prismplayer

class Defaults {
    companion object {
        const val DEFAULT_VOLUME = 0.0f
    }
}
