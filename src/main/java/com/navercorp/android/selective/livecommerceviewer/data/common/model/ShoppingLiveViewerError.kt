/*
 * Turns a RetrofitError from a live, replay or short-clip request into one viewer error kind that
 * carries the text for its error dialog. Most entries build their dialog info once from string
 * resources when the enum is first used. ADULT_ERROR, SERVICE_ERROR_WITH_ERROR_CODE and
 * EXTERNAL_SERVICE_ID_ERROR start with null info, and the companion functions fill it in from a
 * message. Enum entries are singletons and info is a var, so each of those calls overwrites the
 * info that every holder of that entry sees.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog

/**
 * Null until a companion function assigns it for the entries declared without dialog info.
 * Reassigned on each such lookup.
 */
enum class ShoppingLiveViewerError(
    var info: ShoppingLiveViewerErrorDialogInfo? = null
) {
    NETWORK_ERROR(
        ShoppingLiveViewerErrorDialogInfo(
            title = ResourceUtils.getStringResource(R.string.r7),
            body = ResourceUtils.getStringResource(R.string.q7),
        )
    ),
    /**
     * Gets its info from getErrorIfErrorCodeExist, with the server message as the body.
     */
    SERVICE_ERROR_WITH_ERROR_CODE,
    SERVICE_ERROR(
        ShoppingLiveViewerErrorDialogInfo(
            title = ResourceUtils.getStringResource(R.string.Ma),
            body = ResourceUtils.getStringResource(R.string.La),
        )
    ),
    /**
     * Gets its info from makeAdultLiveErrorInfo, which reads the login state at the moment of the
     * lookup.
     */
    ADULT_ERROR,
    DELETED_ERROR(
        ShoppingLiveViewerErrorDialogInfo(
            title = ResourceUtils.getStringResource(R.string.U5),
            body = ResourceUtils.getStringResource(R.string.T5),
        )
    ),
    REPLAY_PREPARING_ERROR(
        ShoppingLiveViewerErrorDialogInfo(
            title = ResourceUtils.getStringResource(R.string.l9),
            body = ResourceUtils.getStringResource(R.string.k9),
        )
    ),
    SHORT_CLIP_PREPARING_ERROR(
        ShoppingLiveViewerErrorDialogInfo(
            title = ResourceUtils.getStringResource(R.string.jb),
            body = ResourceUtils.getStringResource(R.string.ib),
        )
    ),
    PENALTY_ERROR(
        ShoppingLiveViewerErrorDialogInfo(
            title = ResourceUtils.getStringResource(R.string.K7),
            body = ResourceUtils.getStringResource(R.string.J7),
        )
    ),
    /**
     * Gets its info only through makeExternalServiceIdError.
     */
    EXTERNAL_SERVICE_ID_ERROR;

    /**
     * A logged-in viewer gets a single button labelled W5. Anyone else gets two buttons, with v6
     * as the positive label and the default V5 as the negative label. The server message becomes
     * the body.
     */
    private fun makeAdultLiveErrorInfo(message: String): ShoppingLiveViewerErrorDialogInfo {
        val buttonType: ShoppingLiveCommonDialog.Builder.ButtonType
        val buttonTextResId: Int

        if (ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()) {
            buttonType = ShoppingLiveCommonDialog.Builder.ButtonType.SINGLE
            buttonTextResId = R.string.W5
        } else {
            buttonType = ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE
            buttonTextResId = R.string.v6
        }

        return ShoppingLiveViewerErrorDialogInfo(
            title = ResourceUtils.getStringResource(R.string.h5),
            body = message,
            subBody = ResourceUtils.getStringResource(R.string.g5),
            buttonType = buttonType,
            positiveButtonTextResId = buttonTextResId,
        )
    }

    private fun makeServiceErrorWithErrorCodeInfo(message: String): ShoppingLiveViewerErrorDialogInfo {
        return ShoppingLiveViewerErrorDialogInfo(
            title = ResourceUtils.getStringResource(R.string.Na),
            body = message,
        )
    }

    /**
     * Checks the login state again on every call, so the result can differ from the button layout
     * that was stored when the info was built.
     */
    fun hasLoginButton(): Boolean {
        return this == ADULT_ERROR
                && !ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()
    }

    companion object {
        /**
         * The checks run in order and the first match wins; for example, an error that is both
         * adult and deleted becomes ADULT_ERROR. A page-not-selected error produces null, so no
         * error kind is reported.
         */
        fun findLiveError(error: RetrofitError): ShoppingLiveViewerError? {
            return when {
                error.isPageNotSelectedError() -> null
                error.isAdultLiveError() -> {
                    ADULT_ERROR.apply {
                        info = makeAdultLiveErrorInfo(error.message)
                    }
                }

                error.isPenaltyError() -> {
                    PENALTY_ERROR
                }

                error.isServiceErrorWithErrorCode() -> {
                    // May still give SERVICE_ERROR if the message is blank.
                    getErrorIfErrorCodeExist(error.message)
                }

                error.isDeletedError() -> {
                    DELETED_ERROR
                }

                else -> {
                    SERVICE_ERROR
                }
            }
        }

        /**
         * Same order as findLiveError, except that replay-preparing is checked right after
         * page-not-selected. It therefore wins over the adult, penalty and other checks.
         */
        fun findReplayError(error: RetrofitError): ShoppingLiveViewerError? {
            return when {
                error.isPageNotSelectedError() -> null
                error.isReplayPreparing() -> REPLAY_PREPARING_ERROR
                error.isAdultLiveError() -> {
                    ADULT_ERROR.apply {
                        info = makeAdultLiveErrorInfo(error.message)
                    }
                }

                error.isPenaltyError() -> {
                    PENALTY_ERROR
                }

                error.isServiceErrorWithErrorCode() -> {
                    getErrorIfErrorCodeExist(error.message)
                }

                error.isDeletedError() -> {
                    DELETED_ERROR
                }

                else -> SERVICE_ERROR
            }
        }

        /**
         * Differs from findLiveError only in using the short-clip adult check.
         */
        fun findShortClipError(error: RetrofitError): ShoppingLiveViewerError? {
            return when {
                error.isPageNotSelectedError() -> null
                error.isAdultShortClipError() -> {
                    ADULT_ERROR.apply {
                        info = makeAdultLiveErrorInfo(error.message)
                    }
                }

                error.isPenaltyError() -> {
                    PENALTY_ERROR
                }

                error.isServiceErrorWithErrorCode() -> {
                    getErrorIfErrorCodeExist(error.message)
                }

                error.isDeletedError() -> {
                    DELETED_ERROR
                }

                else -> SERVICE_ERROR
            }
        }

        /**
         * A message of "" or "  " gives SERVICE_ERROR with its fixed text. A message "X" gives
         * SERVICE_ERROR_WITH_ERROR_CODE, with title Na and body "X".
         */
        private fun getErrorIfErrorCodeExist(message: String): ShoppingLiveViewerError {
            return if (message.isBlank()) {
                SERVICE_ERROR
            } else {
                SERVICE_ERROR_WITH_ERROR_CODE.apply {
                    info = makeServiceErrorWithErrorCodeInfo(message)
                }
            }
        }

        /**
         * The title comes from a string resource, and the body is the caller's text unchanged.
         */
        fun makeExternalServiceIdError(body: String): ShoppingLiveViewerError {
            return EXTERNAL_SERVICE_ID_ERROR.apply {
                info = ShoppingLiveViewerErrorDialogInfo(
                    title = ResourceUtils.getStringResource(R.string.a6),
                    body = body,
                )
            }
        }
    }
}
