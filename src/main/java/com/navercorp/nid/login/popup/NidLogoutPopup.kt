/*
 * Shows a confirmation dialog that logs the current account out. It can also remove that ID or
 * every stored account. The view is inflated and wired while the object is constructed. The logout
 * button runs doLogout either right away or after a network check. doLogout reads the two toggle
 * flags and takes one of three coroutine paths; removing all IDs wins over removing one. Each path
 * sends the logout request on the IO dispatcher, then returns to Main to notify the callback and
 * dismiss. The context must be an Activity whenever a removal path runs.
 */
package com.navercorp.nid.login.popup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.utils.NetworkState
import app.login.binding.ProfileItemBinding
import androidx.appcompat.content.res.AppCompatResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated(
    message = "This method was deprecated.",
    replaceWith = ReplaceWith("NidLogoutPopup(context, callback)", imports = ["com.navercorp.nid.login.ui.popup.NidLogoutPopup"])
)
/**
 * naverFullId drives the logout request and the broadcast extras. The captions and accessibility
 * texts use NidLoginManager.getEffectiveId() instead.
 */
class NidLogoutPopup(
    context: Context,
    val naverFullId: String,
    val callback: LogoutEventCallback?
) : AppCompatDialog(context, LoginResources.style.logout_popup_theme) {

    /**
     * Both toggles start false, so a plain logout happens unless the user ticks one. doLogout
     * reads them when it runs, and removeAllId takes precedence if both are set.
     */
    private var removeId = false
    private var removeAllId = false

    /**
     * The cast is deferred until first access. Only the two removal paths in doLogout touch
     * activity, so a plain logout never performs it.
     */
    private val activityLazy = lazy { context as Activity }
    private val activity: Activity
        get() = activityLazy.value

    /**
     * Everything is wired in the initializer, before the dialog can be shown. Tapping outside the
     * dialog does not close it.
     */
    private val binding = ProfileItemBinding.inflate(LayoutInflater.from(context)).apply {
        setContentView(root)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The effective ID is substituted with String.format first, and the result is then parsed
        // as HTML for display.
        captionText.text = Html.fromHtml(NidAppContext.getString(LoginResources.string.logout_popup_title).format(NidLoginManager.getEffectiveId()))
        primaryText.text = Html.fromHtml(NidAppContext.getString(LoginResources.string.logout_popup_message).format(NidLoginManager.getEffectiveId()))

        imageView.setOnClickListener(::onCancelClick)
        button.setOnClickListener { onLogoutClick(context, it) }

        rightLayout.contentDescription = NidAppContext.getString(LoginResources.string.remove_id_unchecked_description).format(NidLoginManager.getEffectiveId())
        rightLayout.setOnClickListener { onRemoveIdToggleClick(context, it)}

        leftLayout.contentDescription = NidAppContext.getString(LoginResources.string.remove_all_id_unchecked_description)
        leftLayout.setOnClickListener { onRemoveAllIdToggleClick(context, it) }

        // The "remove this ID" option appears only when the effective ID is a shared login ID.
        val isShareId = NidAccountManager.isSharedLoginId(NidLoginManager.getEffectiveId())
        rightLayout.visibility = if (isShareId) View.VISIBLE else View.GONE

        // The "remove all" option is hidden when only one shared account exists or the count can't be read
        leftLayout.visibility = try {
            // Examples: a shared ID with one account gives GONE. A shared ID with two accounts
            // gives VISIBLE. A non-shared ID with one account also gives VISIBLE.
            if (NidAccountManager.getAccountCount() <= 1 && isShareId) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            View.GONE
        }
    }

    /**
     * If checkConnectivity returns false, the logout is left to onNetworkChecked, which runs it
     * only when told the network is available. dismiss() is called here in both cases, and each
     * doLogout path calls it again when it finishes.
     */
    private fun onLogoutClick(context: Context, v: View) {
        if (NetworkState.checkConnectivity(context, true, ::onNetworkChecked)) {
            doLogout()
        }
        dismiss()
    }

    /**
     * Flips the flag and swaps the arrowView icon between checked and unchecked. It also rewrites
     * the accessibility description with the effective ID, so screen readers announce the new
     * state.
     */
    private fun onRemoveIdToggleClick(context: Context, v: View) {
        removeId = !removeId

        val drawable = if (removeId) LoginResources.drawable.check_on else LoginResources.drawable.check_off
        binding.arrowView.setImageDrawable(AppCompatResources.getDrawable(context, drawable))

        val description = if (removeId) LoginResources.string.remove_id_checked_description else LoginResources.string.remove_id_unchecked_description
        binding.rightLayout.contentDescription = NidAppContext.getString(description).format(NidLoginManager.getEffectiveId())
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    /**
     * This is the deferred path from onLogoutClick. When the network is unavailable, nothing
     * happens.
     */
    private fun onNetworkChecked(available: Boolean) {
        if (available) {
            doLogout()
        }
    }

    /**
     * Works like the single-ID toggle but uses iconView. Its description carries no ID because the
     * option covers every account.
     */
    private fun onRemoveAllIdToggleClick(context: Context, v: View) {
        removeAllId = !removeAllId

        val drawable = if (removeAllId) LoginResources.drawable.check_on else LoginResources.drawable.check_off
        binding.iconView.setImageDrawable(AppCompatResources.getDrawable(context, drawable))

        val description = if (removeAllId) LoginResources.string.remove_all_id_checked_description else LoginResources.string.remove_all_id_unchecked_description
        binding.leftLayout.contentDescription = NidAppContext.getString(description)
    }

    /**
     * Each branch launches its own Main-dispatcher coroutine. callback?.onLogoutStart() is the
     * first step of each branch.
     */
    private fun doLogout() {
        NidLog.d(TAG, "called doLogout() | isRemoveAllId: $removeAllId, isRemoveId: $removeId")

        // The remove-all path logs out and then deletes every account returned by getAccountList.
        if (removeAllId) {
            CoroutineScope(Dispatchers.Main).launch {
                callback?.onLogoutStart()

                try {
                    // The "started" broadcast carries the derived id, the fid and the current
                    // cookie, and is limited to this app's package. Any exception is only logged,
                    // so the logout still proceeds.
                    val intent = Intent("com.nhn.android.nid.logout.started")
                    intent.putExtra("id", NaverAccount.getEffectiveIdFromFullId(naverFullId))
                    intent.putExtra("fid", NaverAccount.getRidOfNaverEmail(naverFullId))
                    intent.putExtra("cookie", NidLoginManager.getCookie())
                    intent.setPackage(context.packageName)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } catch (e: Exception) {
                    NidLog.w(TAG, e)
                }

                // The request and account removal run on the IO dispatcher. The coroutine then
                // resumes on Main for the finished broadcast, toast and callback. The fifth
                // requestLogout argument is false in both removal paths and true in the plain
                // path.
                withContext(Dispatchers.IO) {
                    NaverLoginConnection.requestLogout(
                        context,
                        NidCookieManager.getInstance().allNidCookie,
                        naverFullId, true, false,
                        null, null
                    )

                    // A null list skips removal. Otherwise each account is removed through
                    // activity, which triggers the lazy cast.
                    NidAccountManager.getAccountList()?.forEach {
                        NidAccountManager.removeAccount(activity, it, true)
                    }
                }

                try {
                    // The "finished" broadcast is sent only after the IO block has completed.
                    val intent = Intent("com.nhn.android.nid.logout.finished")
                    intent.setPackage(context.packageName)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } catch (e: Exception) {
                    NidLog.w(TAG, e)
                }

                // The completion toast is shown only when a callback was supplied. The result
                // passed is always true.
                callback?.let {
                    NidAppContext.toast(LoginResources.string.logout_remove_id_complete)
                    it.onLogoutResult(true)
                }

                dismiss()
            }
        } else if (removeId) {
            // The remove-one path matches the remove-all path, except that only naverFullId is
            // removed.
            CoroutineScope(Dispatchers.Main).launch {
                callback?.onLogoutStart()

                try {
                    val intent = Intent("com.nhn.android.nid.logout.started")
                    intent.putExtra("id", NaverAccount.getEffectiveIdFromFullId(naverFullId))
                    intent.putExtra("fid", NaverAccount.getRidOfNaverEmail(naverFullId))
                    intent.putExtra("cookie", NidLoginManager.getCookie())
                    intent.setPackage(context.packageName)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } catch (e: Exception) {
                    NidLog.w(TAG, e)
                }

                withContext(Dispatchers.IO) {
                    NaverLoginConnection.requestLogout(
                        context,
                        NidCookieManager.getInstance().allNidCookie,
                        naverFullId, true, false,
                        null, null
                    )

                    NidAccountManager.removeAccount(activity, naverFullId, true)
                }

                try {
                    val intent = Intent("com.nhn.android.nid.logout.finished")
                    intent.setPackage(context.packageName)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } catch (e: Exception) {
                    NidLog.w(TAG, e)
                }

                callback?.let {
                    NidAppContext.toast(LoginResources.string.logout_remove_id_complete)
                    it.onLogoutResult(true)
                }

                dismiss()
            }
        } else {
            // The plain logout path sends no broadcasts, removes no account and shows a different
            // completion toast.
            CoroutineScope(Dispatchers.Main).launch {
                callback?.onLogoutStart()

                withContext(Dispatchers.IO) {
                    NaverLoginConnection.requestLogout(
                        context,
                        NidCookieManager.getInstance().allNidCookie,
                        naverFullId, true, true,
                        null, null
                    )
                }

                callback?.let {
                    NidAppContext.toast(LoginResources.string.logout_complete)
                    it.onLogoutResult(true)
                }

                dismiss()
            }
        }
    }

    companion object {
        /**
         * This tag is used for the debug and warning logs in doLogout.
         */
        const val TAG = "NidLogoutPopup"
    }
}
