/*
 * Builds toasts from a custom layout and shows them one at a time. Every show overload ends in
 * showFullSize, which sets the width to 92% of the screen, places the toast and adds it to a
 * shared queue. Only the queue head is shown: showToast displays it, waits, cancels it, removes it
 * and starts the next head. cancelToastIfNeed drops queued toasts with a given message and
 * restarts the chain when it removed the head.
 */
package com.navercorp.android.selective.common.tools.utils

import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.databinding.LayoutShoppingLiveToastBinding
import com.navercorp.android.selective.common.retrofit.api.error.CommentErrorCode
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue

object ToastUtils {

    const val DEFAULT_DURATION = 1000L
    /**
     * The head is the toast now on screen; later entries wait their turn.
     */
    private val queue = ConcurrentLinkedQueue<Toast>()
    private var timer: CountDownTimer? = null

    /**
     * Nothing is shown when CommonManager.context is null; duration 0 equals Toast.LENGTH_SHORT.
     */
    fun show(@StringRes stringResId: Int, duration: Int = 0) {
        val context = CommonManager.context ?: return
        val text = context.getString(stringResId)

        show(text, duration)
    }

    fun show(message: String, duration: Int = 0) {
        showFullSize(message, Position.CENTER, duration = duration, textSize = 13.5F)
    }

    fun show(@StringRes stringResId: Int, args: Array<out Any>, duration: Int = 0) {
        val context = CommonManager.context ?: return
        val message = context.getString(stringResId, *args)

        show(message, duration)
    }

    /**
     * This overload defaults text to CENTER_HORIZONTAL and passes it on, so the String overload's
     * CENTER default does not apply here.
     */
    fun showFullSize(
        @StringRes message: Int,
        position: Position,
        @DimenRes margin: Int? = null,
        duration: Int = 0,
        textGravity: Int = Gravity.CENTER_HORIZONTAL,
        textSize: Float = 13.5F,
        showNoticeIcon: Boolean = false
    ) {
        showFullSize(
            ResourceUtils.getString(message),
            position,
            margin,
            duration,
            textGravity,
            textSize,
            showNoticeIcon
        )
    }

    fun showFullSize(
        message: String,
        position: Position,
        @DimenRes margin: Int? = null,
        duration: Int = 0,
        textGravity: Int = Gravity.CENTER,
        textSize: Float = 13.5F,
        showNoticeIcon: Boolean = false
    ) {
        val inflater =
            LayoutInflater.from(CommonManager.context) ?: return

        val toastDuration = getToastDuration(duration)

        val binding = LayoutShoppingLiveToastBinding.inflate(inflater)
        with(binding.layoutMessage) {
            // The cast requires the message layout's parent to be a FrameLayout, otherwise it
            // throws.
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                width = (LayoutUtils.getScreenWidth() * 0.92F).toInt()
            }
        }
        binding.tvMessage.apply {
            text = message
            gravity = textGravity
            setTextSize(textSize)
        }
        binding.ivExclamation.setVisibilityTrueVisible(showNoticeIcon)

        val toast = Toast(CommonManager.context).apply {
            when (position) {
                Position.BOTTOM -> setGravity(
                    Gravity.BOTTOM,
                    0,
                    ResourceUtils.getDimensionPixelOffset(margin ?: R.dimen.default_toast_margin)
                )

                Position.TOP -> setGravity(
                    Gravity.TOP,
                    0,
                    ResourceUtils.getDimensionPixelOffset(margin ?: R.dimen.default_toast_margin)
                )

                Position.CENTER -> setGravity(
                    Gravity.CENTER,
                    0,
                    0
                )
            }

            setDuration(toastDuration)

            view = binding.root
        }

        // Adding and checking the head in one lock pairs with the remove-and-advance step in
        // showToast: if toast A is showing when B is added, B only waits, and A's finish removes A
        // and shows B.
        synchronized(queue) {
            queue.add(toast)
            if (queue.element() != toast) return
        }

        showToast(toast)
    }

    fun show(code: CommentErrorCode) {
        show(code.strId ?: R.string.editor_unknown_error)
    }

    /**
     * 0 and 1 pass through as LENGTH_SHORT/LONG; values of 3500 or more become LONG, so 5000 gives
     * LONG, while 2000 or -1 give SHORT.
     */
    private fun getToastDuration(duration: Int): Int {
        return when (duration) {
            Toast.LENGTH_SHORT, Toast.LENGTH_LONG -> duration
            in 3500..Int.MAX_VALUE -> Toast.LENGTH_LONG
            else -> Toast.LENGTH_SHORT
        }
    }

    private fun showToast(toast: Toast) {
        GlobalScope.launch {
            toast.show()
            // Waits 2 s for short and 3.5 s for long toasts before cancelling.
            delay(if (toast.duration == Toast.LENGTH_SHORT) 2000L else 3500L)
            toast.cancel()

            // Drop the finished toast and show the next queued one
            synchronized(queue) {
                // A false result means cancelToastIfNeed already removed this toast and started
                // the next one itself, so returning avoids starting it twice.
                if (!queue.remove(toast)) return@launch

                if (queue.isNotEmpty()) {
                    val nothingAvailableToast = queue.element()
                    showToast(nothingAvailableToast)
                }
            }
        }
    }

    fun cancelToastIfNeed(@StringRes messageRes: Int) {
        if (queue.isEmpty()) return

        val message = ResourceUtils.getString(messageRes)
        val firstQueueToast = queue.element()
        // Toasts are matched by the text of their tv_message view.
        val firstQueueToastMessage =
            firstQueueToast?.view?.findViewById<TextView>(R.id.tv_message)?.text

        var headCancelled = false
        // A matching head is cancelled on screen and removed; headCancelled records that its
        // coroutine will no longer advance the queue.
        if (firstQueueToastMessage == message) {
            firstQueueToast.cancel()
            headCancelled = queue.remove(firstQueueToast)
            timer?.cancel()
            timer = null
        }

        // Other toasts with the same text are dropped before they are ever shown.
        val iterator = queue.iterator()
        while (iterator.hasNext()) {
            val queueToast = iterator.next()
            val queueToastMessage =
                queueToast?.view?.findViewById<TextView>(R.id.tv_message)?.text
            if(queueToastMessage == message) iterator.remove()
        }

        synchronized(queue) {
            // Only a removed head needs a restart; otherwise the running head's coroutine starts
            // the next toast when it finishes.
            if (headCancelled && queue.isNotEmpty()) showToast(queue.element())
        }
    }

    fun showDebugLog(message: String) {
    }

    enum class Position {
        BOTTOM,
        TOP,
        CENTER,
    }
}
