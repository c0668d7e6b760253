/*
 * Turns a failed delete call into a short clip delete exception based on the parsed API error.
 * Checks run in a fixed order: not-found first, then two service error codes; anything else
 * re-emits the original throwable. The JvmName annotation sets the Java class name for these
 * top-level functions.
 */
@file:JvmName("ShortClipListRepositoryKt")

package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.api.error.ServiceError
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDeleteInvalidRepresentProductImageException
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDeleteUnexposedException
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDeletedException
import io.reactivex.Completable

internal fun processError(throwable: Throwable): Completable {
    // The parsed error supplies the code that is checked and the message copied into each specific
    // exception.
    val apiError = RetrofitErrorUtils.handleError(throwable)


    // Not-found is tested before the error codes, so a not-found response maps to
    // ShortClipDeletedException whatever code it carries.
    return if (apiError.isNotFoundError()) {
        Completable.error(ShortClipDeletedException(message = apiError.message))
    } else if (apiError.errorCode == ServiceError.UNABLE_TO_DELETE_SHORTCLIP.code) {
        Completable.error(ShortClipDeleteUnexposedException(message = apiError.message))
    } else if (apiError.errorCode == ServiceError.SHORT_CLIP_DELETE_REPRESENT_IMAGE_SETTING_INVALID.code) {
        Completable.error(ShortClipDeleteInvalidRepresentProductImageException(message = apiError.message))
    } else {
        // Unmatched errors keep the original throwable rather than the parsed error, so callers
        // see the raw cause.
        Completable.error(throwable)
    }
}
