/*
 * Maps a URI's host to a viewer scheme type by exact, case-sensitive match against each constant's
 * string. A missing or unknown host gives NONE.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.scheme

import android.net.Uri

internal enum class ShoppingLiveViewerSchemeType(
        private val scheme: String) {

    NONE("none"),
    UNSUPPORTED("unsupported"),
    START_SHOPPING_LIVE("startshoppinglive"),

    ;

    companion object {

        fun fromUri(uri: Uri): ShoppingLiveViewerSchemeType {
            return values().firstOrNull {
                it.scheme == uri.host
            } ?: NONE
        }

        fun fromUrl(url: String): ShoppingLiveViewerSchemeType {
            return fromUri(Uri.parse(url))
        }
    }
}
