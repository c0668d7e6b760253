/*
 * Holds package-name constants as companion members: the main app, a list of its variants, a
 * browser, another app, and the sample app.
 */
package com.navercorp.nid

import androidx.annotation.Keep

@Keep
internal class NidConstants {
    @Keep
    companion object {
        /* main app package. */
        const val naverAppPackageName = "com.nhn.android.search"

        /* webview package. */
        const val webViewPackageName = ""

        /* facebook package. */
        const val facebookPackageName = "com.facebook.katana"

        /**
         * The first entry equals naverAppPackageName, and the other two are its variant packages.
         */
        val naverappPackageNameList = listOf(
            "com.nhn.android.search",
            "com.nhn.android.search.universe",
            "com.nhn.android.search.demo",
        )

        /* chrome package. */
        const val chromePackageName = "com.android.chrome"

        /* sample app package. */
        const val PACKAGE_NAME_NID_SAMPLE = "com.navercorp.nid.sample"
    }
}
