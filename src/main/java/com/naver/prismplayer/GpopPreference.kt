package com.naver.prismplayer

/**
 * [PlayerPreference]에 "gpop" 키로 저장되는 값.
 */
var PlayerPreference.gpop: String?
    get() = getString("gpop")
    set(value) {
        // Reads and writes use the same "gpop" key, and null is passed straight to putString.
        putString("gpop", value)
    }
