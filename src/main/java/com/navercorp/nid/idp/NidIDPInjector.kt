package com.navercorp.nid.idp

import android.view.View

/**
 * The identity providers the app set up for the social login row: each one's icon, name and
 * click action, and whether its SDK was initialized.
 */
object NidIDPInjector {
    class IdpInfo(
        val name: String,
        val iconResourceId: Int,
        val clickListener: View.OnClickListener,
    )

    @JvmStatic var facebookIdpInfo: IdpInfo? = null
    @JvmStatic var lineIdpInfo: IdpInfo? = null
    @JvmStatic var googleIdpInfo: IdpInfo? = null
    @JvmStatic var facebookInitialized = false
    @JvmStatic var lineInitialized = false
    @JvmStatic var googleInitialized = false
}
