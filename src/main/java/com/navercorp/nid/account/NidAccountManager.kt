package com.navercorp.nid.account

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.login.LoginDefine
import java.util.concurrent.TimeUnit

/**
 * The simple-login accounts kept on this device: each id with the token pair the server issued
 * for it and when. Kept in the app's own preferences, most recent first.
 */
object NidAccountManager {
    private const val PREFS = "nid_simple_login_accounts"
    private const val KEY_IDS = "ids"

    private fun prefs(): SharedPreferences = NidAppContext.ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Opens the account store once, so the first read does not wait for the file.
     */
    @JvmStatic
    fun init() {
        prefs()
    }

    @JvmStatic
    fun getAccountList(): List<String>? {
        val ids = prefs().getString(KEY_IDS, "").orEmpty()
        return if (ids.isEmpty()) null else ids.split('\n')
    }

    @JvmStatic
    fun getAccountCount(): Int = getAccountList()?.size ?: 0

    @JvmStatic
    fun getAccountListWithoutTarget(target: String?): List<String>? =
        getAccountList()?.filter { it != target }

    /**
     * Keeps the id with its token pair, as the newest account; an id already kept gets the new pair.
     */
    @JvmStatic
    fun addAccount(id: String, token: String, tokenSecret: String) {
        val ids = (getAccountList() ?: listOf()).filter { it != id }
        prefs().edit()
            .putString(KEY_IDS, (listOf(id) + ids).joinToString("\n"))
            .putString("token.$id", token)
            .putString("secret.$id", tokenSecret)
            .putLong("created.$id", System.currentTimeMillis())
            .apply()
    }

    /**
     * True while the id is kept already or there is room for one more (LoginDefine.SIMPLE_LOGIN_MAX_COUNT).
     */
    @JvmStatic
    @JvmOverloads
    fun isAbleAddingSimpleLoginAccount(context: Context, id: String? = null): Boolean {
        val ids = getAccountList() ?: return true
        if (id != null && ids.contains(NaverAccount.getRidOfNaverEmail(id))) return true
        return ids.size < LoginDefine.SIMPLE_LOGIN_MAX_COUNT
    }

    @JvmStatic
    fun getToken(id: String?): String? = id?.let { prefs().getString("token.$it", null) }

    @JvmStatic
    fun getTokenSecret(id: String?): String? = id?.let { prefs().getString("secret.$it", null) }

    @JvmStatic
    fun getTokenCreatedTimeStamp(id: String?): Long = id?.let { prefs().getLong("created.$it", 0) } ?: 0

    @JvmStatic
    fun isSharedLoginId(id: String?): Boolean = id != null && getAccountList()?.contains(id) == true

    /**
     * The accounts live in the app's own storage, on internal memory.
     */
    @JvmStatic
    fun isAnyAuthenticatorOnInternalMem(context: Context): Boolean = true

    @JvmStatic
    fun hasConfidentId(): Boolean = prefs().getBoolean("confident_id", false)

    @JvmStatic
    fun setConfidentId(hasConfidentId: Boolean) {
        prefs().edit().putBoolean("confident_id", hasConfidentId).apply()
    }

    @JvmStatic
    fun getAuthenticatorAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * Drops the id and its tokens; true when it was kept.
     */
    @JvmStatic
    fun removeAccount(context: Context?, id: String, isRemoveToken: Boolean): Boolean {
        val ids = getAccountList() ?: return false
        if (!ids.contains(id)) return false
        val editor = prefs().edit().putString(KEY_IDS, ids.filter { it != id }.joinToString("\n"))
        if (isRemoveToken) {
            editor.remove("token.$id").remove("secret.$id").remove("created.$id")
        }
        editor.apply()
        return true
    }

    /**
     * Drops the id and reports to both callbacks: the Boolean one and the Bundle one
     * ("booleanResult"), on the handler when one is given.
     */
    @JvmStatic
    fun removeAccount(
        context: Context?,
        id: String,
        isRemoveToken: Boolean,
        callback: AccountManagerCallback<Boolean>?,
        bundleCallback: AccountManagerCallback<Bundle>?,
        handler: Handler?,
    ) {
        val result = removeAccount(context, id, isRemoveToken)
        val run = {
            callback?.run(DoneFuture(result))
            bundleCallback?.run(DoneFuture(Bundle().apply { putBoolean("booleanResult", result) }))
        }
        if (handler != null) handler.post { run() } else run()
    }

    private class DoneFuture<T>(private val value: T) : AccountManagerFuture<T> {
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun getResult(): T = value
        override fun getResult(timeout: Long, unit: TimeUnit?): T = value
    }
}
