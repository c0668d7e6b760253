package com.navercorp.nid.browser.webkit.js

/**
 * What the sign-in pages call on window.nidapi.
 */
interface OnNidApiJSListener {
    /**
     * The join page ended; json carries status ("login" to log in now), loginToken and url.
     */
    fun joinCompleted(json: String?)
}
