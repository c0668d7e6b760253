/*
 * Shows the account menu with sign-out, account removal and, except for group ids, a one-time
 * number entry. The caller's dismiss listener is registered before the PopupWindow is configured,
 * and show() places the popup at a fixed horizontal offset from the anchor. Every action sends its
 * click code, dismisses the popup and then acts: logout through NidLoginManager, removal by
 * reporting the id to the ItemListener, or opening the one-time number activity.
 */
package com.navercorp.nid.login.popup

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.utils.show
import databinding.LoginWithDeleteBinding
import app.events.ItemListener
import androidx.appcompat.content.res.AppCompatResources

class SimpleLoginWithDeletePopup(
    val activity: Activity,
    val id: String,
    val simpleIdCallback: ItemListener,
    private val logoutCallback: LogoutEventCallback,
    popupWindowListener: PopupWindow.OnDismissListener,
) {
    private val binding = LoginWithDeleteBinding.inflate(LayoutInflater.from(activity))
    private val popupWindow = PopupWindow(activity)

    init {
        // Because dismiss() fires this listener, each button's action runs after the caller has
        // been told the popup closed.
        popupWindow.setOnDismissListener(popupWindowListener)
        setupPopup()
    }

    private fun setupPopup() {
        popupWindow.contentView = binding.root
        popupWindow.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145f, activity.resources.displayMetrics)
            .toInt()
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(AppCompatResources.getDrawable(binding.root.context, LoginResources.drawable.popup_background))

        binding.signOutButton.setOnClickListener(::onSignOutClick)
        binding.deleteAccountButton.setOnClickListener(::onDeleteAccountClick)
        // The one-time number entry is hidden for group ids
        if (NidLoginManager.isGroupId()) {
            binding.otnButton.visibility = View.GONE
        } else {
            binding.otnButton.visibility = View.VISIBLE
            binding.otnButton.setOnClickListener(::onOtnClick)
        }
    }

    private fun onSignOutClick(v: View) {
        NidNClicks.send(NClickCode.SSO_SIGN_OUT)

        popupWindow.dismiss()
        NidLoginManager.nonBlockingLogout(activity, true, logoutCallback)
    }

    private fun onDeleteAccountClick(v: View) {
        NidNClicks.send(NClickCode.SSO_ACCOUNT_DELETE)

        popupWindow.dismiss()
        // Passes true with the id, whereas SimpleLogoutPopup passes false for the same delete
        // action.
        simpleIdCallback.onItemUpdated(id, true)
    }

    private fun onOtnClick(v: View) {
        NidNClicks.send(NClickCode.SSO_ONE_TIME_NUMBER)

        popupWindow.dismiss()
        NLoginGlobalUIManager.startOtnViewActivity(activity)
    }

    fun show(anchor: View) {
        // -119 dp in pixels, e.g. -238 px at density 2.0, is the horizontal offset given to the
        // show extension, with 0 as the vertical offset.
        val hIntOffset: Int = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, -119f, activity.resources.displayMetrics)
            .toInt()
        popupWindow.show(anchor, hIntOffset, 0)
    }

    companion object {
        const val TAG = "NidSimpleLoginPopup"
    }
}
