package com.navercorp.nid.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A message shown inside a login sheet for a few seconds; a tap runs the message's action.
 */
class NidCustomToast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable { visibility = View.GONE }

    init {
        visibility = View.GONE
    }

    @JvmOverloads
    fun show(message: CharSequence, onClick: ((View) -> Unit)? = null) {
        text = message
        setOnClickListener(onClick?.let { action -> OnClickListener { action(it) } })
        isClickable = onClick != null
        visibility = View.VISIBLE
        handler.removeCallbacks(hide)
        handler.postDelayed(hide, DURATION)
    }

    companion object {
        const val DURATION = 3000L
    }
}
