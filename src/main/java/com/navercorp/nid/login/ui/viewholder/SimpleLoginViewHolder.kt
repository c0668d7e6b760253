/*
 * Binds one saved account row in a recycler list. The background, badge, login button and menu
 * visibility depend on whether any account is logged in and whether this row is the current
 * account. A tap on the row's click area either opens a menu popup of type LOGIN, NON_TOKEN or
 * LOGOUT, or, when the menu is hidden, asks the callback to delete the account. Every popup gets a
 * wrapper around the caller's callback that forwards each event unchanged and restores the menu
 * background when the popup is dismissed. That undoes the pressed background set just before the
 * popup is shown.
 */
package com.navercorp.nid.login.ui.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.login.binding.SimpleLoginItemBinding
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow
import com.navercorp.nid.nclicks.NidNClicks
import nid.login.model.SimpleLoginId
import res.DrawableLoader

class SimpleLoginViewHolder(
    val binding: SimpleLoginItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Forwards all menu events to the wrapped callback. It adds only one step: after onDismiss it
     * resets the menu background, so the pressed look from the click handlers does not stay after
     * the popup closes.
     */
    private class PopupCallbackWrapper(
        private val callback: NidSimpleMenuPopupWindow.MenuCallback,
        private val holder: SimpleLoginViewHolder,
        private val context: Context
    ) : NidSimpleMenuPopupWindow.MenuCallback {
        override fun onLoginClick() {
            callback.onLoginClick()
        }

        override fun onSwitchAccount(profileInfo: SimpleLoginId) {
            callback.onSwitchAccount(profileInfo)
        }

        override fun onDeleteAccount(profileInfo: SimpleLoginId) {
            callback.onDeleteAccount(profileInfo)
        }

        override fun onNaverAppLogin() {
            callback.onNaverAppLogin()
        }

        override fun onDismiss() {
            callback.onDismiss()
            // 팝업이 닫히면 메뉴 배경을 원래대로 되돌린다
            holder.binding.menu.background = DrawableLoader.getDrawable(context, LoginResources.Drawables.menuBackground)
        }
    }

    /**
     * Installs the click listener that matches the row's state, replacing any listener from an
     * earlier bind of this recycled holder. For example, when logged in with the current account
     * holding a token, the row gets the selected background, shows the badge and menu, and its
     * click opens the LOGIN popup.
     */
    fun bind(
        profileInfo: SimpleLoginId,
        callback: NidSimpleMenuPopupWindow.MenuCallback,
    ) {
        val context = binding.root.context
        val popupCallback = PopupCallbackWrapper(callback, this, context)

        binding.title.text = profileInfo.id

        // Both conditions must hold for the selected look, so when nobody is logged in even the
        // current account shows the plain row.
        if (NidLoginManager.isLoggedIn() && profileInfo.isCurrentAccount()) {
            // 로그인 상태이고 현재 로그인된 계정인 경우
            binding.container.background = DrawableLoader.getDrawable(context, LoginResources.Drawables.itemBackgroundSelected)
            binding.badge.visibility = View.VISIBLE
            binding.loginButton.visibility = View.INVISIBLE
            binding.menu.visibility = View.VISIBLE
            // Only this branch depends on the token, and it decides whether the popup is of type
            // LOGIN or NON_TOKEN.
            if (profileInfo.hasToken()) {
                // 토큰 보유 계정
                binding.clickArea.setOnClickListener { view ->
                    onLoginMenuClicked(context, profileInfo, popupCallback, view)
                }
            } else {
                // 토큰 미보유 계정
                binding.clickArea.setOnClickListener { view ->
                    onNonTokenMenuClicked(context, profileInfo, popupCallback, view)
                }
            }
        } else {
            // 미로그인 상태이거나 다른 계정인 경우
            binding.container.background = DrawableLoader.getDrawable(context, LoginResources.Drawables.itemBackground)
            binding.badge.visibility = View.INVISIBLE
            // For a row that is not current, login state alone decides whether the row shows the
            // menu or the login button. The tap handler later reads this menu visibility to choose
            // its action.
            if (NidLoginManager.isLoggedIn()) {
                binding.loginButton.visibility = View.INVISIBLE
                binding.menu.visibility = View.VISIBLE
            } else {
                binding.loginButton.visibility = View.VISIBLE
                binding.menu.visibility = View.INVISIBLE
            }
            // The real callback is passed as well as the wrapper, because the delete path calls it
            // directly with no popup.
            binding.clickArea.setOnClickListener { view ->
                onLogoutMenuClicked(context, profileInfo, popupCallback, callback, view)
            }
        }
    }

    private fun onLoginMenuClicked(
        context: Context,
        profileInfo: SimpleLoginId,
        popupCallback: PopupCallbackWrapper,
        view: View,
    ) {
        NidNClicks.send("modalsso.kebabmenu")
        // The pressed background set here stays until the popup reports onDismiss through the
        // wrapper.
        binding.menu.background = DrawableLoader.getDrawable(context, LoginResources.Drawables.menuBackgroundPressed)

        NidSimpleMenuPopupWindow(context, NidSimpleMenuPopupWindow.Type.LOGIN, profileInfo, popupCallback).apply {
            showAtAnchor(view)
        }
    }

    private fun onNonTokenMenuClicked(
        context: Context,
        profileInfo: SimpleLoginId,
        popupCallback: PopupCallbackWrapper,
        view: View,
    ) {
        NidNClicks.send("modalsso.kebabmenu")
        binding.menu.background = DrawableLoader.getDrawable(context, LoginResources.Drawables.menuBackgroundPressed)

        // The popup is built anew on every tap and anchored to the tapped view.
        NidSimpleMenuPopupWindow(context, NidSimpleMenuPopupWindow.Type.NON_TOKEN, profileInfo, popupCallback).run {
            showAtAnchor(view)
        }
    }

    private fun onLogoutMenuClicked(
        context: Context,
        profileInfo: SimpleLoginId,
        popupCallback: PopupCallbackWrapper,
        callback: NidSimpleMenuPopupWindow.MenuCallback,
        view: View,
    ) {
        // The menu is visible here only when bind saw a logged-in state. For example, when logged
        // out the menu is INVISIBLE, so a tap skips the popup and goes straight to
        // onDeleteAccount.
        if (binding.menu.visibility == View.VISIBLE) {
            // 메뉴가 보이면 로그아웃 메뉴 팝업을 띄운다
            NidNClicks.send("modalsso.kebabmenu")
            binding.menu.background = DrawableLoader.getDrawable(context, LoginResources.Drawables.menuBackgroundPressed)

            NidSimpleMenuPopupWindow(context, NidSimpleMenuPopupWindow.Type.LOGOUT, profileInfo, popupCallback).run {
                showAtAnchor(view)
            }
        } else {
            // 메뉴가 보이지 않으면 계정 삭제를 요청한다
            callback.onDeleteAccount(profileInfo)
        }
    }
}
