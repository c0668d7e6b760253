/*
 * Turns a deep-link Uri into one of these types. parse accepts only the selective scheme with
 * version=1 and matches the host, ignoring case, against constant names. It then turns media-save
 * and creator-info links, and profile editing under smartstore or external login, into SKIP.
 */
package com.navercorp.android.selective.ui.push

import android.net.Uri
import com.navercorp.android.selective.LoginManager
import java.util.Locale

enum class SelectiveSchemeType {
    NONE,
    SKIP,
    UNSUPPORTED,

    EDITPROFILE,
    EDITCREATORINFO,
    PUSHSETTINGS,
    SETTINGS,
    MEDIASAVESETTINGS,
    TERMS,
    POSTS,
    CHATADMIN,
    LIVEATTENTION,
    PRIVACY,
    CUSTOMERSERVICE,
    APPINFO,
    LAUNCH;

    val isNone
        get() = this == NONE

    val isSkip
        get() = this == SKIP

    val isUnsupported
        get() = this == UNSUPPORTED

    val isEditProfile
        get() = this == EDITPROFILE

    val isEditCreatorInfo
        get() = this == EDITCREATORINFO

    val isMediaSaveSettings
        get() = this == MEDIASAVESETTINGS

    companion object {
        const val SCHEME_SELECTIVE = "selective"
        private const val QUERY_VERSION = "version"
        private const val SUPPORTED_VERSION = "1"

        fun parse(uri: Uri?) = uri?.let {
            if (uri.scheme != SCHEME_SELECTIVE) {
                return@let NONE
            }

            val version = uri.getQueryParameter(QUERY_VERSION)
            val criteria = if (version == SUPPORTED_VERSION) {
                val host = uri.host?.uppercase(Locale.ROOT)
                // Every constant is searched, so a host spelled none, skip or unsupported also
                // matches. An unknown or missing host gives UNSUPPORTED.
                values().firstOrNull { it.name == host } ?: UNSUPPORTED
            } else {
                UNSUPPORTED
            }

            // These two become SKIP whenever the version and host checks produced them.
            if (criteria.isMediaSaveSettings || criteria.isEditCreatorInfo) {
                SKIP
            } else if ((LoginManager.isSmartstoreLoggedIn || LoginManager.isExternalLogin()) && criteria.isEditProfile) {
                SKIP
            } else {
                criteria
            }
        } ?: NONE
    }
}
