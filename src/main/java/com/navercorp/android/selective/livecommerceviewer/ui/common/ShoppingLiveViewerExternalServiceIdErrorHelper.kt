/*
 * Checks whether this app's external service ID appears in a broadcast's allowed ID list. On a
 * mismatch or an invalid configuration it logs details and passes a built error to the Listener.
 * The whole check runs synchronously on the caller's thread.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ServiceAppType
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * [ShoppingLiveViewerExternalServiceIdErrorHelper]
 * SDK Viewer 에서 발생할 수 있는 EXTERNAL_SERVICE ID 체크 로직을 처리하는 Helper class.
 */
internal class ShoppingLiveViewerExternalServiceIdErrorHelper(
    val listener: Listener,
) {
    fun checkExternalServiceIds(
        viewerId: Long?,
        externalServiceIds: List<String>?,
        tag: String,
    ) {
        // A null or empty list means the broadcast sets no restriction, so no error is raised.
        if (externalServiceIds.isNullOrEmpty()) {
            return
        }

        val externalServiceId = ShoppingLiveViewerSdkConfigsManager.externalServiceId
        val initConfigurationResult = ShoppingLiveViewerSdkConfigsManager.initConfigurationResult

        // 서비스 타입이 NAVER 이고 NAVER 의 서비스 ID 가 포함된 경우에는 예외로 처리한다.
        val isNLiveAndExternalServiceTypeNaver: Boolean =
            if (initConfigurationResult?.isExternalServiceTypeNaver == true) {
                // Exemption: when the configuration marks the service type as NAVER, a list
                // holding NAVER's ID passes even if our own ID is absent.
                externalServiceIds.contains(ServiceAppType.NAVER.externalServiceId)
            } else {
                false
            }

        if (isNLiveAndExternalServiceTypeNaver) {
            return
        }

        // This reads the configuration result through isNullOrTrue, so a missing result also
        // reaches that check.
        val isInvalidExternalServiceId: Boolean =
            initConfigurationResult?.isInvalidExternalServiceId.isNullOrTrue()
        val isExpectingExternalServiceId: Boolean =
            externalServiceIds.contains(externalServiceId).isNotTrue()
        // The second half needs isExpectingExternalServiceId to be true, so the outer if amounts
        // to "invalid config or our ID missing".
        val isExternalServiceIdError =
            isInvalidExternalServiceId || (externalServiceId == ServiceAppType.NAVER.externalServiceId && isExpectingExternalServiceId)

        if (isExternalServiceIdError || isExpectingExternalServiceId) {
            val errorMessage = when {
                // Example: own ID "a", list ["b"], valid config and "a" is not NAVER's ID. Then
                // only isExpectingExternalServiceId is true, so the formatted message built with
                // "a" is used.
                isExternalServiceIdError -> ResourceUtils.getStringResource(R.string.m6)
                else -> ResourceUtils.getFormattedString(R.string.Z5, externalServiceId)
            }
            ShoppingLiveViewerLogger.e(
                tag = tag,
                message = "$tag > EXTERNAL_SERVICE_ID_ERROR > " +
                    "viewerId=$viewerId,\n" +
                    "externalServiceId=$externalServiceId,\n" +
                    "externalServiceIds=$externalServiceIds,\n" +
                    "initConfigurationResult == null = ${initConfigurationResult == null}\n" +
                    "initConfigurationResult?.serviceAttribute = ${initConfigurationResult?.serviceAttribute}",
            )
            val error = ShoppingLiveViewerError.makeExternalServiceIdError(errorMessage)
            // Invoked at most once per call, after logging.
            listener.onExternalServiceIdError(error)
        }
    }

    interface Listener {
        fun onExternalServiceIdError(error: ShoppingLiveViewerError)
    }
}
