package com.navercorp.nid.legacy.util

import android.content.Context
import android.provider.Settings
import com.navercorp.nid.NidAppContext
import java.util.Locale
import java.util.UUID

/**
 * Device facts sent with login requests.
 */
object DeviceUtil {
    private const val PREFS = "nid_device"

    /**
     * The locale as the server wants it, e.g. "ko_KR".
     */
    @JvmStatic
    fun getLocale(context: Context?): String {
        val locale = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return locale.toString()
    }

    @JvmStatic
    fun isKorean(context: Context?): Boolean = getLocale(context).startsWith("ko")

    /**
     * An id for this installation: made once and kept.
     */
    @JvmStatic
    fun getUniqueDeviceId(context: Context?): String {
        val prefs = (context ?: NidAppContext.ctx).getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString("uuid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("uuid", it).apply()
        }
    }

    /**
     * The platform's id for this device and app signer, or the installation id when there is none.
     */
    @JvmStatic
    fun getUniqueDeviceIdCyneMex(context: Context?): String =
        Settings.Secure.getString((context ?: NidAppContext.ctx).contentResolver, Settings.Secure.ANDROID_ID) ?: getUniqueDeviceId(context)
}
