/*
 * Starts a file-to-bitmap `AsyncTask` on the shared thread pool, so tasks run in parallel rather
 * than one after another.
 */
package com.navercorp.android.selective.common.tools

import android.graphics.Bitmap
import android.os.AsyncTask
import java.io.File

object AsyncExecutor {

    @JvmStatic
    fun <T : File?> execute(asyncTask: AsyncTask<File?, Void?, Bitmap>?, vararg params: T) {
        // A null task is ignored, so callers need not check for it.
        if (asyncTask == null) return
        executeOnExecutor(asyncTask, *params)
    }

    private fun <T : File?> executeOnExecutor(
        asyncTask: AsyncTask<File?, Void?, Bitmap>,
        vararg params: T
    ) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *params)
    }
}
