/*
 * Small general helpers: null-safe short toasts, Boolean-returning wrappers for listener
 * callbacks, a data-binding flush, guards on null values and conditions, and a delayed post on the
 * main looper.
 */
package com.navercorp.android.selective.common.tools.extension

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.navercorp.android.selective.common.tools.utils.ToastUtils

fun Context?.showToast(str: String) {
    this ?: return
    Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
}

fun Context?.showToast(@StringRes resId: Int) {
    this ?: return
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(str: String) {
    // activity is null once the fragment is detached, so no toast is shown then.
    activity.showToast(str)
}

@Suppress("unused")
fun checkCurrentPermissionState(context: Context, permission: String) =
    ContextCompat.checkSelfPermission(context, permission)

inline fun consume(f: () -> Unit): Boolean {
    f()
    return true
}

inline fun consumeReturn(block: () -> Unit, returnValue: Boolean): Boolean {
    block()
    return returnValue
}

inline fun <T: ViewDataBinding> T.executeAfter(block: T.() -> Unit) {
    this.block()
    // Flushing pending bindings after block applies its changes right away instead of at the next
    // frame.
    this.executePendingBindings()
}

// Intentionally a no-op.
inline fun executeIfDebug(block: () -> Unit) {
}

inline fun <F, S> Pair<F?, S?>.getNonNullValue(block: (F, S) -> Unit) {
    if (first != null && second != null) {
        // The !! calls are needed because smart casts do not apply to Pair's properties, which
        // come from another module.
        block(first!!, second!!)
    }
}

fun FragmentActivity?.isInvalid(): Boolean {
    return this == null || this.isFinishing
}

@Suppress("NOTHING_TO_INLINE")
inline fun Any?.runIfNull(block: () -> Unit) {
    if (this == null) {
        block()
    }
}

inline fun postDelayed(crossinline block: () -> Unit, delayMillis: Long) {
    // Each call makes a new Handler and returns nothing, so the post cannot be cancelled.
    Handler(Looper.getMainLooper()).postDelayed({ block() }, delayMillis)
}

inline fun runIfAllTrue(block: () -> Unit, vararg conditions: Boolean) {
    // With no conditions, all returns true and block runs.
    if (conditions.all { it }) {
        block()
    }
}

inline fun showToastAndReturn(@StringRes resId: Int, returnValue: Boolean): Boolean {
    ToastUtils.show(resId)
    return returnValue
}
