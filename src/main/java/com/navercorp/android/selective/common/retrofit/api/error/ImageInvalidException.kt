/*
 * Throwable for an invalid image. Its message is read from a string resource at construction
 * unless one is passed.
 */
package com.navercorp.android.selective.common.retrofit.api.error

import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.utils.ResourceUtils

class ImageInvalidException(
    override val message: String = ResourceUtils.getString(R.string.live_invalid_image)
) : Throwable(message)
