/*
 * Closed set of validation outcomes: Valid and InValid are singletons, while Error and
 * Unauthorized each carry the causing throwable.
 */
package com.navercorp.android.selective.live.model.live.shortclip

sealed interface CreateShortClipValidationInfo {
    object Valid :
        CreateShortClipValidationInfo

    object InValid :
        CreateShortClipValidationInfo

    data class Error(val throwable: Throwable) :
        CreateShortClipValidationInfo

    data class Unauthorized(val throwable: Throwable) :
        CreateShortClipValidationInfo
}
