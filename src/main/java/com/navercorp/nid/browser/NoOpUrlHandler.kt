package com.navercorp.nid.browser

import app.web.UrlFilter

/**
 * 아무 동작도 하지 않습니다.
 *
 */
class NoOpUrlHandler: UrlFilter {
    override fun accepts(url: String): Boolean {
        // Always false, so no URL is ever treated as handled here.
        return false
    }
}
