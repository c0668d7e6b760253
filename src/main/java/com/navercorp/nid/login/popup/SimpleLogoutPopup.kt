/*
 * Shows a menu whose single action, account removal, reports the entry's id to the ItemListener.
 * Construction registers the caller's dismiss listener and configures the PopupWindow, and show()
 * anchors it at a fixed offset. A removal click sends its click code, closes the popup, which
 * fires the dismiss listener, and then reports the id.
 */
package com.navercorp.nid.login.popup

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.utils.show
import databinding.LogoutBinding
import app.events.ItemListener
import androidx.appcompat.content.res.AppCompatResources

class SimpleLogoutPopup(
    val activity: Activity,
    val id: String,
    val simpleIdCallback: ItemListener,
    popupWindowListener: PopupWindow.OnDismissListener,
) {
    private val binding = LogoutBinding.inflate(LayoutInflater.from(activity))
    private val popupWindow = PopupWindow(activity)

    init {
        popupWindow.setOnDismissListener(popupWindowListener)
        setupPopup()
    }

    private fun setupPopup() {
        popupWindow.contentView = binding.root
        // The width is 145 dp converted to pixels, e.g. 290 px at density 2.0, and the height
        // wraps the content.
        popupWindow.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145f, activity.resources.displayMetrics)
            .toInt()
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(AppCompatResources.getDrawable(binding.root.context, LoginResources.drawable.popup_background))

        binding.deleteAccountButton.setOnClickListener(::onDeleteAccountClick)
    }

    private fun onDeleteAccountClick(v: View) {
        NidNClicks.send(NClickCode.SSO_ACCOUNT_DELETE)

        popupWindow.dismiss()
        // Passes false, unlike SimpleLoginWithDeletePopup, which passes true for the same delete
        // action.
        simpleIdCallback.onItemUpdated(id, false)
    }

    fun show(anchor: View) {
        // The horizontal offset is -119 dp, e.g. -357 px at density 3.0, and the vertical offset
        // is 0.
        val hIntOffset: Int = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, -119f, activity.resources.displayMetrics)
            .toInt()
        popupWindow.show(anchor, hIntOffset, 0)
    }

    companion object {
        const val TAG = "NidSimpleLogoutPopup"
    }
}
