/*
 * Shows a small popup menu for one simple-login account and reports the chosen row to
 * MenuCallback. At construction, Type picks one of three layouts and sets their click handlers.
 * LOGIN and NON_TOKEN show either a NAVER app row or a switch-account row, depending on the SDK
 * service code, and LOGOUT offers only delete. Each row handler dismisses the popup before calling
 * the callback, and the dismiss listener forwards every dismissal to onDismiss. Call showAtAnchor
 * to display the menu.
 */
package com.navercorp.nid.login.ui.popup

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.appcompat.content.res.AppCompatResources

import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.R
import com.navercorp.nid.utils.DimensionUtil

import app.login.binding.CompactRowBinding
import databinding.NonTokenRowBinding
import app.login.binding.TitleRowBinding

import nid.login.model.SimpleLoginId

class NidSimpleMenuPopupWindow(
    val context: Context,
    val type: Type,
    val simpleLoginId: SimpleLoginId,
    val callback: MenuCallback
) {

    enum class Type {
        LOGIN, NON_TOKEN, LOGOUT
    }

    /**
     * The width is fixed at 156dp and the height keeps the PopupWindow default. Being focusable
     * lets the popup take key focus, so the back key can close it.
     */
    private val popupWindow: PopupWindow = PopupWindow(context).apply {
        this.width = DimensionUtil.dpToPx(156f)
        this.isFocusable = true
        this.isTouchable = true
        this.setOnDismissListener { handleDismiss() }
    }

    init {
        // Each branch inflates its own binding, wires its rows, sets the same background drawable
        // and installs the binding root as the content view, so every Type ends with content and a
        // background.
        when (type) {
            Type.LOGIN -> {
                val binding = TitleRowBinding.inflate(LayoutInflater.from(context))
                // In this layout linearLayoutB is the login row and linearLayoutA the delete row.
                binding.linearLayoutB.setOnClickListener { handleLoginClick(it) }
                binding.linearLayoutA.setOnClickListener { handleDeleteClickInLogin(it) }

                // Only one of subtitleText or titleText becomes visible, and the shared
                // linearLayoutC row is bound to the matching action, NAVER app login or account
                // switch.
                if (isNaverAppService()) {
                    binding.subtitleText.visibility = View.VISIBLE
                    binding.linearLayoutC.setOnClickListener { handleNaverAppClickInLogin(it) }
                } else {
                    binding.titleText.visibility = View.VISIBLE
                    binding.linearLayoutC.setOnClickListener { handleSwitchClickInLogin(it) }
                }

                popupWindow.setBackgroundDrawable(
                    AppCompatResources.getDrawable(
                        binding.root.context,
                        R.drawable.popup_menu_background
                    )
                )
                popupWindow.contentView = binding.root
            }

            Type.NON_TOKEN -> {
                val binding = NonTokenRowBinding.inflate(LayoutInflater.from(context))
                binding.loginLayout.setOnClickListener { handleLoginClickInNonToken(it) }

                // This repeats the LOGIN split: naverAppLayout or switchLayout is made visible,
                // and clickLayout gets the handler that matches it.
                if (isNaverAppService()) {
                    binding.naverAppLayout.visibility = View.VISIBLE
                    binding.clickLayout.setOnClickListener {
                        handleNaverAppClickInNonToken(
                            it
                        )
                    }
                } else {
                    binding.switchLayout.visibility = View.VISIBLE
                    binding.clickLayout.setOnClickListener { handleSwitchClickInNonToken(it) }
                }

                popupWindow.setBackgroundDrawable(
                    AppCompatResources.getDrawable(
                        binding.root.context,
                        R.drawable.popup_menu_background
                    )
                )
                popupWindow.contentView = binding.root
            }

            // The LOGOUT menu has a single row, which deletes the account.
            Type.LOGOUT -> {
                val binding = CompactRowBinding.inflate(LayoutInflater.from(context))
                binding.linearLayout.setOnClickListener { handleDeleteClickInLogout(it) }

                popupWindow.setBackgroundDrawable(
                    AppCompatResources.getDrawable(
                        binding.root.context,
                        R.drawable.popup_menu_background
                    )
                )
                popupWindow.contentView = binding.root
            }
        }
    }

    /* ****************************************************************************************** *
     *                                    Event Handlers
     * ****************************************************************************************** */
    private fun handleDismiss() {
        callback.onDismiss()
    }

    // TYPE.LOGIN
    private fun handleLoginClick(view: View) {
        // The menu closes before the callback acts, which also routes through handleDismiss to
        // callback.onDismiss.
        popupWindow.dismiss()
        callback.onLoginClick()
    }

    /**
     * Reads the service code on every call rather than caching it, and compares it to the literal
     * "naverapp".
     */
    private fun isNaverAppService() = NaverLoginSdk.serviceCode == "naverapp"

    private fun handleDeleteClickInLogin(view: View) {
        popupWindow.dismiss()
        callback.onDeleteAccount(simpleLoginId)
    }

    private fun handleNaverAppClickInLogin(view: View) {
        popupWindow.dismiss()
        callback.onNaverAppLogin()
    }

    private fun handleSwitchClickInLogin(view: View) {
        popupWindow.dismiss()
        callback.onSwitchAccount(simpleLoginId)
    }

    // TYPE.NON_TOKEN
    private fun handleLoginClickInNonToken(view: View) {
        popupWindow.dismiss()
        callback.onLoginClick()
    }

    private fun handleNaverAppClickInNonToken(view: View) {
        popupWindow.dismiss()
        callback.onNaverAppLogin()
    }

    private fun handleSwitchClickInNonToken(view: View) {
        popupWindow.dismiss()
        callback.onSwitchAccount(simpleLoginId)
    }

    // TYPE.LOGOUT
    private fun handleDeleteClickInLogout(view: View) {
        popupWindow.dismiss()
        callback.onDeleteAccount(simpleLoginId)
    }


    /**
     * The popup is placed at absolute screen coordinates with NO_GRAVITY: it is shifted 112dp left
     * of the anchor's left edge and set 9.5dp below its bottom edge. For example, with the anchor
     * at screen position (600, 300) and 48px tall, and dpToPx returning 224 and 19, the popup
     * appears at (376, 367).
     */
    fun showAtAnchor(anchor: View) {
        val xOffset = (-DimensionUtil.dpToPx(112f))
        val yOffset = anchor.height + DimensionUtil.dpToPx(9.5f)

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOffset, location[1] + yOffset)
    }

    /**
     * onLoginClick is reached from the login rows of both LOGIN and NON_TOKEN. onSwitchAccount and
     * onDeleteAccount receive the simpleLoginId given to the constructor, and onDismiss fires on
     * every dismissal, including those that follow a row click.
     */
    interface MenuCallback {
        fun onLoginClick()
        fun onSwitchAccount(id: SimpleLoginId)
        fun onDeleteAccount(id: SimpleLoginId)
        fun onNaverAppLogin()
        fun onDismiss()
    }
}
