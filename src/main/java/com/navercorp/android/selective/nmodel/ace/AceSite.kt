/*
 * Enumerates site constants, each holding a lowercase string code, and exposes that code through
 * the aceSite property of BaseAceSite.
 */
package com.navercorp.android.selective.nmodel.ace

import com.navercorp.android.selective.common.model.ace.BaseAceSite

enum class AceSite(val site: String) : BaseAceSite {
    ONBOARDING("onboarding"),
    NOTIFICATION("notification"),
    SETTING("setting"),
    EDIT_PROFILE("editprofile"),
    APP_INFO("appinfo"),
    LICENSE("license"),
    BRIDGE("bridge"),
    BROADCAST("broadcast"),
    SHORT_CLIP("shortclip"),
    PROMPTER("prompter"),
    ;

    /**
     * Returns the same string as site, so code typed as BaseAceSite sees the constant's code; for
     * example, EDIT_PROFILE gives "editprofile".
     */
    override val aceSite: String
        get() {
            return this.site
        }
}
