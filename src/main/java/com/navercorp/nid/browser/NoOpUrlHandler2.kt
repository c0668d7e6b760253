/*
 * Filter that declines every URL without looking at it or touching state.
 */
package com.navercorp.nid.browser

import app.web.UrlFilter

class NoOpUrlHandler2 : UrlFilter {
    override fun accepts(url: String): Boolean = false
}
