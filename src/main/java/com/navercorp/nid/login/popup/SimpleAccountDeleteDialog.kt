/*
 * Shows a confirm/cancel dialog for deleting a simple-login account, with all texts taken from
 * login string resources and each button press reported to NidNClicks. The dialog is displayed as
 * soon as it is constructed. Cancel is wired internally and dismisses the dialog, while confirm
 * does nothing until the caller supplies a handler through setConfirmListener.
 */
package com.navercorp.nid.login.popup

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import databinding.AccountDeleteBinding

class SimpleAccountDeleteDialog(val context: Context) {

    private val binding = AccountDeleteBinding.inflate(LayoutInflater.from(context))
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setView(binding.root)
        .show()

    init {
        setupViews()
    }

    private fun setupViews() {
        // The width is 346 dp in pixels, e.g. 692 px at density 2.0, and the height wraps the
        // content.
        dialog.window?.setLayout(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 346f, context.resources.displayMetrics)
                .toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        binding.titleText.setText(NidAppContext.getString(LoginResources.string.simple_account_delete_title))
        binding.messageText.setText(NidAppContext.getString(LoginResources.string.simple_account_delete_message))
        binding.confirmButton.setText(NidAppContext.getString(LoginResources.string.simple_account_delete_confirm))
        binding.cancelButton.setText(NidAppContext.getString(LoginResources.string.simple_account_delete_cancel))

        binding.cancelButton.setOnClickListener(::onCancelClick)
    }

    private fun onCancelClick(v: View) {
        NidNClicks.send(NClickCode.SSO_SIMPLE_ACCOUNT_DELETE_CANCEL)

        dialog.dismiss()
    }

    fun dismiss() = dialog.dismiss()

    /**
     * Wraps the caller's listener so the accept code is sent first. The wrapper does not dismiss
     * the dialog, so the caller has to call dismiss() itself. A second call replaces the earlier
     * handler.
     */
    fun setConfirmListener(listener: View.OnClickListener) {
        binding.confirmButton.setOnClickListener { view ->
            NidNClicks.send(NClickCode.SSO_SIMPLE_ACCOUNT_DELETE_ACCEPT)

            listener.onClick(view)
        }
    }

    fun show() = dialog.show()
}
