/*
 * Keeps a process-wide Context in a companion object and uses it for strings, resources, drawables
 * and toasts. init must run before anything reads ctx, because the getter dereferences the stored
 * value with !!. Toasts are posted to the main thread, and each new toast cancels the previous
 * one. The dev variants do nothing when the build type is "release", compared without regard to
 * case.
 */
package com.navercorp.nid

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Keep
internal class NidAppContext {
    @Keep
    companion object {
        private var context: Context? = null
        private var toast: Toast? = null

        @JvmStatic
        fun devToast(resourceId: Int) {
            if (BuildConfig.BUILD_TYPE.equals("release", ignoreCase = true)) {
                return
            }
            toast(resourceId)
        }

        @JvmStatic
        fun toast(resourceId: Int) {
            toast(getString(resourceId))
        }

        @JvmStatic
        fun devToast(message: String) {
            if (BuildConfig.BUILD_TYPE.equals("release", ignoreCase = true)) {
                return
            }
            toast(message)
        }

        @JvmStatic
        fun toast(message: String) {
            // Launching on Main lets callers use this from any thread. The call returns before the
            // toast is created.
            CoroutineScope(Dispatchers.Main).launch {
                // Cancelling the previous toast means rapid calls replace what is on screen
                // instead of queueing behind it.
                toast?.cancel()
                toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT)
                toast?.show()
            }
        }

        @JvmStatic
        val ctx: Context
            get() = context!!

        @Deprecated(
            "This method was deprecated.",
            ReplaceWith("AppCompatResources.getDrawable(context, resourceId)"),
        )
        @JvmStatic
        fun getDrawable(resourceId: Int, context: Context? = null): Drawable =
            context?.getDrawable(resourceId) ?: resources().getDrawable(resourceId, null)

        @JvmStatic
        fun getString(resourceId: Int): String =
            ctx.getString(resourceId)

        @JvmStatic
        fun init(appContext: Context) {
            context = appContext
        }

        @JvmStatic
        fun resources(): Resources =
            ctx.resources
    }
}
