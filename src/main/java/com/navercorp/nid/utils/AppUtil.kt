package com.navercorp.nid.utils

import android.content.Context
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.NidConstants

object AppUtil {
    /**
     * Whether this app is the portal's own app (by package name).
     */
    @JvmStatic
    @JvmOverloads
    fun isNaverApp(context: Context = NidAppContext.ctx): Boolean =
        NidConstants.naverappPackageNameList.contains(context.packageName)
}
