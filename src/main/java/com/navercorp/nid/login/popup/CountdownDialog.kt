/*
 * Shows a fixed-width alert dialog with a formatted countdown message and a confirm button that
 * closes it. The dialog is already showing once the object is constructed; the init block then
 * sizes it and fills in its texts, and show() can display it again after a dismissal.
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
import databinding.CountdownBinding

class CountdownDialog(val context: Context) {

    private val binding = CountdownBinding.inflate(LayoutInflater.from(context))
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setView(binding.root)
        .show()

    init {
        setupViews()
    }

    private fun setupViews() {
        // The width is converted from dp to pixels and truncated, e.g. 346 dp at density 2.0 gives
        // 692 px, while the height follows the content.
        dialog.window?.setLayout(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 346f, context.resources.displayMetrics)
                .toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        binding.countdownText.text = NidAppContext.getString(LoginResources.string.countdown_message).format(3)
        binding.confirmButton.text = NidAppContext.getString(LoginResources.string.countdown_confirm)

        binding.confirmButton.setOnClickListener(::onConfirmClick)
    }

    private fun onConfirmClick(v: View) = dialog.dismiss()

    fun show() = dialog.show()
}
