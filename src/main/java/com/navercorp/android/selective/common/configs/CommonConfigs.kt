/*
 * Abstract holder for settings shared by the common module. Subclasses must supply the user agents
 * and version name, and may override userId, login state and needNeloInit. Login cookie, live
 * cookie and phinf data are mutable state written through CommonManager. The photo properties read
 * phinfInfo on every access.
 */
package com.navercorp.android.selective.common.configs

import com.navercorp.android.selective.common.model.LiveCookie
import com.navercorp.android.selective.common.model.PhinfInfo

abstract class CommonConfigs {
    // Naver login

    open val userId: String get() = ""

    open fun isNaverLoggedIn(): Boolean = false

    abstract val inAppUserAgent: String

    abstract val userAgent: String

    abstract val appVersionName: String

    val appAceName: String
        get() = "gp.android"

    val appCorpName: String
        get() = "naver"

    val appServiceName: String
        get() = "shoppinglive"

    // Cookie

    var loginCookie: String = ""

    var liveCookie: LiveCookie?  = null
        /**
         * Because the setter is private, only setLiveCookie can assign this property, and it takes
         * a non-null value. Once set, it never returns to null, and CommonManager.onLogout leaves
         * it in place.
         */
        private set

    // Only a non-null cookie can be set from outside.
    fun setLiveCookie(liveCookie: LiveCookie) {
        this.liveCookie = liveCookie
    }

    // Phinf

    var phinfInfo: PhinfInfo? = null

    /**
     * This and the three getters below return "" while phinfInfo is null, for example after
     * CommonManager.onLogout.
     */
    val photoServiceName: String get() = phinfInfo?.serviceName ?: ""

    val photoApiKey: String get() = phinfInfo?.apiKey ?: ""

    val photoDomain: String get() = phinfInfo?.deliveryDomain ?: ""

    val photoUploadDomain: String get() = phinfInfo?.uploaderDomain ?: ""

    open fun needNeloInit(): Boolean = true
}
