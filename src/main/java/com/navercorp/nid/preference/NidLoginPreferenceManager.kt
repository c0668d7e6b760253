package com.navercorp.nid.preference

import android.content.Context
import com.navercorp.nid.NidAppContext

/**
 * Moves the login state of the old preference file into the current one, once.
 */
object NidLoginPreferenceManager {
    private const val OLD_PREFS = "NidLoginPreference"
    private const val PREFS = "nid_login_state"

    @JvmStatic
    fun checkNeedMigration() {
        val context = NidAppContext.ctx
        val old = context.getSharedPreferences(OLD_PREFS, Context.MODE_PRIVATE)
        if (old.all.isEmpty()) return
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        old.all.forEach { (key, value) -> if (value is String) editor.putString(key, value) }
        editor.apply()
        old.edit().clear().apply()
    }
}
