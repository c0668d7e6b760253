/*
 * Receives a bitmap loaded by Glide, writes it into a new temp file at quality 100 in the chosen
 * format, and passes the file's absolute path to onReady. A failure at any stage goes to onFailed
 * instead: temp file creation, compression or writing, or Glide's own load failure.
 */
package com.navercorp.android.selective.common.tools.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.navercorp.android.selective.common.tools.utils.ImageUtils
import java.io.FileOutputStream

internal class CompressBitmapTarget(
    private val context: Context,
    // CompressBitmapTarget 이 대상으로 하고 있는 이미지의 너비와 높이

    width: Int,
    height: Int,

    // 압축 bitmap format (default: PNG)
    private val format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,

    // 성공할 경우 콜백 등록.
    private val onReady: (String) -> Unit,

    // 실패할 경우 콜백 등록.
    private val onFailed: (Throwable) -> Unit

) : CustomTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // An exception from createTempFile becomes null here, so it reaches the "fail to create a
        // file" path instead of propagating.
        runCatching {
            ImageUtils.createTempFile(context)
        }.getOrNull()?.let { file ->
            if (file.absolutePath.isNotBlank()) {
                try {
                    FileOutputStream(file).also { fos ->
                        resource.compress(format, 100, fos)
                    }.close()
                    onReady(file.absolutePath)
                } catch (throwable: Throwable) {
                    onFailed(throwable)
                }
                // Returning here skips the trailing onFailed. A file with a blank path falls
                // through to it instead.
                return
            }
        }
        onFailed(IllegalStateException("fail to create a file"))
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onFailed(IllegalStateException("fail to load a image"))
    }
}
