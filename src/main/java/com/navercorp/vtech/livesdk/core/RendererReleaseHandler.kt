/*
 * Cancellation handler that logs under the Blueprint tag and then releases the video renderer
 * context, whatever throwable it receives.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Log
import com.navercorp.vtech.filterrecipe.videosource.VideoSourceRendererContext

internal class RendererReleaseHandler(private val context: VideoSourceRendererContext) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        Log.d("Blueprint", "invokeOnCancellation")
        context.release()
    }
}
