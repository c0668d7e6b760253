/*
 * Builds a 110dp-wide PopupWindow from the FindAndSignUpPopupBinding layout with three buttons;
 * each click sends an NidNClicks log event, closes the window and reports the choice through
 * Callback. Every close that goes through the window's dismiss listener reaches
 * callback.onDismiss. showAt places the window relative to an anchor view, and dismiss closes it
 * only while it is showing.
 */
package popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.navercorp.nid.login.R
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.utils.DimensionUtil
import com.navercorp.nid.utils.show
import compat.DrawableResources
import app.login.binding.FindAndSignUpPopupBinding

class FindAndSignUpPopupWindow internal constructor(
    val context: Context,
    val callback: Callback,
) {

    private val window: PopupWindow

    companion object {
        const val TAG: String = "FindAndSignUpPopupWindow"
    }

    init {
        val binding = FindAndSignUpPopupBinding.inflate(LayoutInflater.from(context))

        // The constructor's last argument makes the window focusable, but the lines below turn
        // focus off again, so the window does not take input focus.
        window = PopupWindow(
            binding.root,
            DimensionUtil.dpToPx(110f),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        window.isFocusable = false
        // Outside touches are delivered to the window, and a background drawable is set below;
        // PopupWindow relies on both to close itself when the user taps outside.
        window.isOutsideTouchable = true
        window.isTouchable = true
        val background = DrawableResources.getDrawable(
            binding.root.context,
            R.color.s6
        )
        window.setBackgroundDrawable(background)
        window.setOnDismissListener {
            callback.onDismiss()
        }

        // Each handler dismisses before reporting the selection, so the caller gets onDismiss from
        // the listener above as well as the selected action.
        binding.findPasswordButton.setOnClickListener {
            NidNClicks.send("modallog.searchpass")
            window.dismiss()
            callback.onFindPasswordSelected()
        }
        binding.findIdButton.setOnClickListener {
            NidNClicks.send("modallog.searchid")
            window.dismiss()
            callback.onFindIdSelected()
        }
        binding.signUpButton.setOnClickListener {
            NidNClicks.send("modallog.signup")
            window.dismiss()
            callback.onSignUpSelected()
        }
    }

    fun showAt(anchor: View) {
        // Offsets are in pixels: with an anchor 300px wide at density 2, 104.5dp is 209px, so
        // xOffset is 91 and yOffset is 8; an anchor narrower than 209px gives a negative xOffset.
        val xOffset = anchor.width - DimensionUtil.dpToPx(104.5f)
        val yOffset = DimensionUtil.dpToPx(4.0f)
        window.show(anchor, xOffset, yOffset)
    }

    fun dismiss() {
        // Only dismisses while the window is showing, so calling this on a closed window does
        // nothing.
        if (window.isShowing) {
            window.dismiss()
        }
    }

    interface Callback {

        fun onSignUpSelected()

        fun onFindPasswordSelected()

        fun onFindIdSelected()

        fun onDismiss()
    }

}
