package com.navercorp.android.selective.livecommerceviewer.tools.utils.safetoast

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Wraps a [Toast] and delegates [show] to the wrapped instance.
 */
class ToastCompat(
    context: Context,
    private val baseToast: Toast,
) : Toast(context) {

    companion object {

        /**
         * Wraps a potentially existing [Toast] with its compatible version [ToastCompat].
         *
         * @param context An Android context
         * @param toast The [Toast] to be made compatible
         *
         * @return the compatible [ToastCompat]
         */
        @JvmStatic
        fun wrap(context: Context, toast: Toast): ToastCompat {
            applyCompat(context, toast)
            // The wrapper keeps this same toast instance, so changes made to it after wrapping
            // still appear when it is shown.
            return ToastCompat(context, toast)
        }


        /**
         * Make a standard toast to display a simple [CharSequence]-based message.
         * The toast containing this message is compatible with real Toast api.
         *
         * @param context An Android context
         * @param text The message [CharSequence] string to show
         * @param duration The toast duration
         *
         * @return the made Toast
         */
        @JvmStatic
        fun makeTextCompat(context: Context, text: CharSequence?, duration: Int): ToastCompat {
            // A null text goes to the platform unchanged. The duration is passed as given,
            // normally Toast.LENGTH_SHORT or LENGTH_LONG.
            val toast = Toast.makeText(context, text, duration)
            applyCompat(context, toast)
            // This takes the same wrapping path as wrap, so both factories return a ToastCompat
            // whose show reaches this toast.
            return ToastCompat(context, toast)
        }

        /**
         * Make a standard toast to display a simple [CharSequence]-based message.
         * The toast containing this message is compatible with real Toast api.
         *
         * @param resId Resource Id of the string resource to be displayed and
         * wrapped to compatible Toast
         * @param duration The toast duration
         *
         * @return the made Toast
         *
         * @throws Resources.NotFoundException if the given resource id can't be found
         */
        @Throws(Resources.NotFoundException::class)
        fun makeText(
            context: Context,
            @StringRes resId: Int,
            duration: Int,
        ): Toast = makeTextCompat(context, context.resources.getText(resId), duration)

        // Currently applies no changes to the given toast.
        @SuppressLint("DiscouragedPrivateApi")
        private fun applyCompat(context: Context, toast: Toast) {
        }
    }

    /**
     * Only show is forwarded to baseToast. Other Toast calls on this wrapper change the wrapper's
     * own Toast state, not baseToast, so configure the toast before wrapping it.
     */
    override fun show() =
        baseToast.show()
}
