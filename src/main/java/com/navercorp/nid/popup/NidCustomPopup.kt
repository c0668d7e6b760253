package com.navercorp.nid.popup

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * A dialog with a body view and two buttons; each button closes it after its action.
 */
class NidCustomPopup private constructor(private val builder: Builder) {

    private val dialog = Dialog(builder.context)
    private val body = FrameLayout(builder.context)

    init {
        val context = builder.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        builder.negative?.let { (textId, action) ->
            buttons.addView(Button(context).apply {
                setText(textId)
                setOnClickListener { action(it); dialog.dismiss() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        builder.positive?.let { (textId, action) ->
            buttons.addView(Button(context).apply {
                setText(textId)
                setOnClickListener { action(it); dialog.dismiss() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(buttons)
        dialog.setContentView(root)
    }

    class Builder(val context: Context) {
        internal var positive: Pair<Int, (View) -> Unit>? = null
        internal var negative: Pair<Int, (View) -> Unit>? = null

        fun setPositiveButton(textId: Int, action: (View) -> Unit): Builder = apply { positive = textId to action }

        fun setNegativeButton(textId: Int, action: (View) -> Unit): Builder = apply { negative = textId to action }

        fun build(): NidCustomPopup = NidCustomPopup(this)
    }

    fun setView(view: View) {
        body.removeAllViews()
        body.addView(view)
    }

    fun show(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing
}
