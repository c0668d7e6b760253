/*
 * Shows toasts through ToastCompat using the SDK's application context, and every public method
 * returns silently when that context is null. The string-resource variants resolve their text and
 * delegate to showLongToast. startQueuedToast chains toasts from toastQueue, showing each for
 * about one second before the next head starts.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.os.CountDownTimer
import android.os.Handler
import android.widget.Toast
import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.utils.safetoast.ToastCompat
import java.util.LinkedList

object ToastUtils {
    private val toastQueue: LinkedList<Toast> = LinkedList()

    fun showToast(@StringRes stringResId: Int) {
        val context = ShoppingLiveViewerSdkManager.getApplicationContext() ?: return
        showLongToast(context.getString(stringResId))
    }

    fun showToastDelayed(@StringRes stringResId: Int, delay: Long = 200) {
        val context = ShoppingLiveViewerSdkManager.getApplicationContext() ?: return
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the context is taken at call time, not when the toast is shown.
        Handler().postDelayed({
            showLongToast(context.getString(stringResId))
        }, delay)
    }

    fun showFormattedToast(@StringRes stringResId: Int, vararg args: Any) {
        ShoppingLiveViewerSdkManager.getApplicationContext()?.also {
            showLongToast(it.getString(stringResId, *args))
        }
    }

    fun showLongToast(message: String) {
        ShoppingLiveViewerSdkManager.getApplicationContext()?.also {
            ToastCompat.makeTextCompat(it, message, Toast.LENGTH_LONG).show()
        }
    }

    // 현재 아무 동작도 하지 않음
    fun showDebugLog(message: String) {
    }

    fun showShortToast(message: String) {
        ShoppingLiveViewerSdkManager.getApplicationContext()?.also {
            ToastCompat.makeTextCompat(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The toast passed in is expected to be the queue head, because onFinish polls the head before
     * it starts the next one.
     */
    private fun startQueuedToast(toast: Toast) {
        // The timer runs about 1.1 seconds and shows the toast again on each tick.
        object : CountDownTimer(1100, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                toast.show()
            }

            override fun onFinish() {
                toast.cancel()
                toastQueue.poll()

                if (toastQueue.isNotEmpty()) {
                    val element = toastQueue.element()
                    startQueuedToast(element)
                }
            }
        }.start()
    }
}
