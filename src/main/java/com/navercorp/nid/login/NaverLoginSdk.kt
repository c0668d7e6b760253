/*
 * Global mutable SDK state: version strings, service code, feature flags, theme mode and three
 * optional identity-provider actions. The fields are read and written directly, with no locking.
 */
package com.navercorp.nid.login

import androidx.annotation.Keep
import com.navercorp.nid.idp.domain.usecase.IDProviderAction
import com.navercorp.nid.login.domain.vo.NidThemeMode

@Keep
object NaverLoginSdk {

    // SDK Version
    var version = "7.23.0"

    @Deprecated("This property is deprecated.")
    val fidoVersion = "1.1.0"

    var serviceCode = "defaultsvc"

    // SDK Status
    @JvmStatic
    var isEnableAutofill = false
    @JvmStatic
    var isEnableSocialLogin = false

    @JvmStatic
    var isNotInitialized = false
    @JvmStatic
    var isEnableSocialLoginTermsPopup = false

    // SDK ThemeMode
    @JvmStatic
    var themeMode: NidThemeMode = NidThemeMode.DEFAULT

    // IdP
    var googleIDProvider: IDProviderAction? = null
    var lineIDProvider: IDProviderAction? = null
    var facebookIDProvider: IDProviderAction? = null

    @JvmStatic
    fun enableDarkMode() {
        themeMode = NidThemeMode.DARK
    }

    @JvmStatic
    fun enableLightMode() {
        themeMode = NidThemeMode.LIGHT
    }

    /**
     * True only when all three providers are set; a single null provider makes it false.
     */
    fun isIDPInitialized() : Boolean {
        return googleIDProvider != null && lineIDProvider != null && facebookIDProvider != null
    }
}
