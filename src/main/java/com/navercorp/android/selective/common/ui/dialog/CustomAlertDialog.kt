/*
 * Shows a full-screen DialogFragment whose content is any layout, configured through an arguments
 * Bundle built by newInstance. onCreate reads the Bundle into fields. onCreateDialog then inflates
 * the layout and sets cancel behaviour, and onCreateView returns that view and styles the window.
 * onViewCreated hands the view to the DialogAction so the caller can bind it. Showing and
 * dismissing both tolerate state loss.
 */
package com.navercorp.android.selective.common.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.annotation.Keep
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.Logger

class CustomAlertDialog: DialogFragment() {
    companion object {
        const val TAG = "CustomAlertDialog"

        /**
         * Every option goes into the arguments Bundle, not into fields, because initArguments
         * reads them back in onCreate; the DialogAction travels as a Parcelable.
         */
        fun newInstance(
            @LayoutRes layoutResId: Int,
            @ColorRes backgroundColor: Int = R.color.dim_300,
            enableCancel: Boolean = false,
            dialogAction: DialogAction,
            isBlackStatusBarText: Boolean = false,
        ): CustomAlertDialog {
            return CustomAlertDialog().apply {
                val args = Bundle().apply {
                    putInt(LAYOUT_RES_ID, layoutResId)
                    putInt(BACKGROUND_COLOR, backgroundColor)
                    putBoolean(IS_STATUS_BAR_TEXT_BLACK, isBlackStatusBarText)
                    putBoolean(ENABLE_CANCEL, enableCancel)

                    // Attach parcelable
                    putParcelable(DIALOG_ACTION, dialogAction)
                }
                arguments = args
            }
        }

        private const val LAYOUT_RES_ID = "layoutResId"
        private const val BACKGROUND_COLOR = "backgroundColor"
        private const val IS_STATUS_BAR_TEXT_BLACK = "isBlackStatusBarText"
        private const val ENABLE_CANCEL = "enableCancel"
        private const val DIALOG_ACTION = "dialogAction"
    }

    private var enableCancel: Boolean = false

    /**
     * Stays -1 until initArguments runs; the layout root must be a ViewGroup to pass the cast in
     * onCreateDialog.
     */
    @LayoutRes
    private var layoutResId: Int = -1

    @ColorRes
    private var backgroundColor: Int = R.color.dim_300

    private var isBlackStatusBarText: Boolean = false

    /**
     * Assigned in onCreateDialog and returned from onCreateView, so reading it before the Dialog
     * exists throws.
     */
    lateinit var dialogView: View

    private lateinit var dialogAction: DialogAction

    /**
     * commitAllowingStateLoss lets the dialog be added after onSaveInstanceState; any exception
     * from the transaction is logged, not rethrown.
     */
    fun showDialog(fragmentManager: FragmentManager, tag: String = TAG) {
        try {
            fragmentManager.beginTransaction()
                .add(this, tag)
                .commitAllowingStateLoss()
        } catch (t: Throwable) {
            Logger.e(TAG, "dialog.show() error => ", t)
        }
    }

    /**
     * Routed through dismissAllowingStateLoss so the back key and OneButtonDialog can dismiss
     * after state has been saved.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    private fun initArguments() {
        arguments?.run {
            layoutResId = getInt(LAYOUT_RES_ID)
        }
        arguments?.run {
            backgroundColor = getInt(BACKGROUND_COLOR)
        }
        arguments?.run {
            isBlackStatusBarText = getBoolean(IS_STATUS_BAR_TEXT_BLACK)
        }
        arguments?.run {
            enableCancel = getBoolean(ENABLE_CANCEL)
        }
        arguments?.run {
            // Only a real DialogAction instance is assigned; anything else leaves dialogAction
            // unassigned.
            val parcelable = getParcelable<Parcelable>(DIALOG_ACTION)
            if (parcelable is DialogAction) {
                dialogAction = parcelable
            } else {
                return
            }
        }
    }

    /**
     * True means the back press is swallowed: with enableCancel false, isCancelable is false and
     * this returns true.
     */
    fun onBackPressed(): Boolean {
        return !isCancelable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both calls must precede onCreateDialog: the style is applied when the Dialog is built,
        // and the Dialog reads layoutResId and enableCancel.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        initArguments()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = LayoutInflater.from(context).inflate(layoutResId, null) as ViewGroup

        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(enableCancel)
            setCanceledOnTouchOutside(enableCancel)
            this@CustomAlertDialog.isCancelable = enableCancel
            // The back key is always consumed: with enableCancel true, onBackPressed returns false
            // and the dialog is dismissed; with false, nothing happens.
            setOnKeyListener { dialog, keyCode, event ->
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (!this@CustomAlertDialog.onBackPressed()) {
                            dismissAllowingStateLoss()
                        }
                        return@setOnKeyListener true
                    }
                    else -> return@setOnKeyListener false
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.run {
            // backgroundColor is a color resource id used as the window background, dim_300 by
            // default.
            setBackgroundDrawableResource(backgroundColor)
        }

        dialog?.window?.decorView?.run {
            // The light flag gives dark status bar icons; 0 clears every system UI flag on the
            // decor view.
            systemUiVisibility = if (isBlackStatusBarText) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        }

        return dialogView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from dismiss, the back key or an outside touch.
        dialogAction.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogAction.onViewCreated(dialogView, this)

        changeStatusBarColor()
    }

    private fun changeStatusBarColor() {
        // statusBarColor only takes effect with this flag set; the transparent color lets the
        // window background show under the status bar.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog?.window?.statusBarColor =
            ContextCompat.getColor(requireContext(), R.color.transparent)
    }

    /**
     * Hooks for the host, both no-ops by default. It is Parcelable so it fits in the arguments
     * Bundle: writeToParcel stores only the int 1, and createFromParcel always returns a new base
     * DialogAction, so a subclass's overrides are not rebuilt from a parcel.
     */
    @Keep
    open class DialogAction : Parcelable {
        @Suppress("UNUSED_PARAMETER")
        open fun onViewCreated(dialogView: View, dialog: DialogFragment) {
        }

        open fun onDismiss() {
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DialogAction> {
                override fun createFromParcel(parcel: Parcel): DialogAction {
                    parcel.readInt()
                    return DialogAction()
                }

                override fun newArray(size: Int): Array<DialogAction?> = arrayOfNulls(size)
            }
        }
    }
}
