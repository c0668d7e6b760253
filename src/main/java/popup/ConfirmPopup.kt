/*
 * Wraps a NidCustomPopup whose body is the ConfirmPopupBinding layout and whose two buttons
 * forward to the caller's Callback: the positive button calls onConfirm and the negative button
 * calls onCancel. Nothing appears until show is called.
 */
package popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.navercorp.nid.login.R
import com.navercorp.nid.popup.NidCustomPopup
import app.login.binding.ConfirmPopupBinding

class ConfirmPopup internal constructor(
    context: Context,
    callback: Callback,
) {

    private var popup: NidCustomPopup

    init {
        val binding = ConfirmPopupBinding.inflate(LayoutInflater.from(context))
        // The button lambdas ignore the clicked view and only forward to callback.
        popup = NidCustomPopup.Builder(context)
            .setPositiveButton(R.string.h2) { view: View? ->
                callback.onConfirm()
            }
            .setNegativeButton(R.string.g2) { view: View? ->
                callback.onCancel()
            }
            .build()
        popup.setView(binding.root)
    }

    fun show() {
        popup.show(true)
    }

    interface Callback {
        fun onConfirm()

        fun onCancel()
    }

}
