/*
 * Base for full-screen dialog fragments. The dialog window fills the screen with a transparent,
 * undimmed background, and the system back gesture goes to an overridable hook. onCreateDialog
 * builds a ComponentDialog whose back dispatcher calls onBackButtonPressed. onViewCreated then
 * adjusts the window, which exists only after the dialog has been created. DismissCallback is a
 * Parcelable with no state, and subclasses extend it by overriding onDismiss.
 */
package com.navercorp.nid.base.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.WindowManager.LayoutParams
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.fragment.app.DialogFragment

@Keep
open class NidFullDialogBase : DialogFragment() {

    /**
     * The default does nothing. Because the back callback is always enabled, a back press neither
     * dismisses nor closes the dialog unless a subclass acts here.
     */
    open fun onBackButtonPressed() {
        // Override to customize the behavior when the back button is pressed
    }

    @Keep
    open class DismissCallback() : Parcelable {
        constructor(parcel: Parcel) : this()

        open fun onDismiss() {
            // Override to handle the dismiss event
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

        companion object CREATOR : Parcelable.Creator<DismissCallback> {
            override fun createFromParcel(parcel: Parcel): DismissCallback {
                return DismissCallback(parcel)
            }

            override fun newArray(size: Int): Array<DismissCallback?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ComponentDialog(requireContext(), theme).apply {
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackButtonPressed()
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.apply {
            setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
