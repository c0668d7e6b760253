/*
 * Forwards each call to a single INidNClicks delegate installed by init. Before init, each send
 * returns false and does nothing. All methods hold the same lock, so init and sends never overlap,
 * and the delegate runs while that lock is held.
 */
package com.navercorp.nid.nclicks

import androidx.annotation.Keep
import kotlin.jvm.JvmStatic

@Keep
object NidNClicks {
    /**
     * Null until init runs; it is read and written only under the shared lock.
     */
    private var nClickInterface: INidNClicks? = null

    @Synchronized
    @JvmStatic
    fun send(serviceCode: String): Boolean =
        nClickInterface?.send(serviceCode) ?: false

    @Synchronized
    @JvmStatic
    fun send(serviceCode: String, rank: Int): Boolean =
        nClickInterface?.send(serviceCode, rank) ?: false

    @Synchronized
    @JvmStatic
    fun send(serviceCode: String, tag: String): Boolean =
        nClickInterface?.send(serviceCode, tag) ?: false

    /**
     * A later call replaces the current delegate, and nothing here sets it back to null.
     */
    @Synchronized
    @JvmStatic
    fun init(nClickInterface: INidNClicks) {
        this.nClickInterface = nClickInterface
    }

    @Synchronized
    @JvmStatic
    fun sendWithParam(serviceCode: String, parameter: String): Boolean =
        nClickInterface?.sendWithParam(serviceCode, parameter) ?: false

    @Synchronized
    @JvmStatic
    fun sendWithParamAndUrl(serviceCode: String, parameter: String, url: String): Boolean =
        nClickInterface?.sendWithParamAndUrl(serviceCode, parameter, url) ?: false

    @Synchronized
    @JvmStatic
    fun sendWithTheme(serviceCode: String, themeId: String, themeType: String): Boolean =
        nClickInterface?.sendWithTheme(serviceCode, themeId, themeType) ?: false
}
