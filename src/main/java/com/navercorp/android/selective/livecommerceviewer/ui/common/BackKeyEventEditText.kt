/*
 * An AppCompatEditText that tells a listener about the back key before the input method handles
 * it, so a screen can react to back while the keyboard is open.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class BackKeyEventEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var backKeyClickListener: BacKeyClickListener? = null

    interface BacKeyClickListener {
        fun onBackKeyClick()
    }

    fun setBackKeyClickListener(listener: BacKeyClickListener) {
        backKeyClickListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key release fires the callback, so one press notifies once; the super call
        // still runs, so default back handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            backKeyClickListener?.onBackKeyClick()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
