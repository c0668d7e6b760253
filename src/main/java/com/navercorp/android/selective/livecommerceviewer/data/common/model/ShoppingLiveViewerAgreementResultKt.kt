/*
 * Extension functions that read a possibly null local agreement record and its list of agreement
 * entries. They decide whether the record needs refreshing, whether the operating policy for the
 * configured external service type is accepted, which policy link to show, and whether to show the
 * agreement dialog. A missing record or list is treated as accepted but still prompts the dialog.
 */
@file:JvmName("ShoppingLiveViewerAgreementResultKt")

package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil

/**
 * A null record always needs an update; otherwise the decision rests only on the day difference
 * from writeTime to now being negative.
 */
fun ShoppingLiveViewerAgreementLocalInfo?.isNeedUpdate() = if (this == null) {
    true
} else {
    val diff = ShoppingLiveViewerDateUtil.getDayDifference(this.writeTime, System.currentTimeMillis())
    diff < 0
}

fun ShoppingLiveViewerAgreementLocalInfo?.isExternalUserAgreementAccepted(): Boolean {
    if (this == null) {
        return true
    }

    // A null or empty list counts as accepted; the inner returns exit the whole function, not just
    // the let block.
    return this.list?.let { list ->
        if (list.isNotEmpty()) {
            // Only the first entry whose type matches the configured service is checked; a missing
            // entry or a null accepted yields false.
            if (ShoppingLiveViewerSdkConfigsManager.isExternalServiceTypeAdNetwork()) {
                return list.firstOrNull { it.type == "ADNETWORK_OPERATE_POLICY" }?.let { result ->
                    result.accepted ?: false
                } ?: false
            } else {
                return list.firstOrNull { it.type == "LIVESOLUTION_OPERATE_POLICY" }?.let { result ->
                    result.accepted ?: false
                } ?: false
            }
        }
        return true
    } ?: true
}

/**
 * Uses the same type lookup as the acceptance check, falling back to an empty string at each
 * missing step.
 */
fun ShoppingLiveViewerAgreementLocalInfo?.getExternalPolicyLinkUrl(): String {
    return this?.list?.let { list ->
        return if (list.isNotEmpty()) {
            (if (ShoppingLiveViewerSdkConfigsManager.isExternalServiceTypeAdNetwork()) {
                list.firstOrNull { it.type == "ADNETWORK_OPERATE_POLICY" }?.let { it.policyLinkUrl }
            } else {
                list.firstOrNull { it.type == "LIVESOLUTION_OPERATE_POLICY" }?.let { it.policyLinkUrl }
            }) ?: ""
        } else {
            ""
        }
    } ?: ""
}

fun ShoppingLiveViewerAgreementLocalInfo?.isShowDialog(): Boolean {
    if (this == null) {
        return true
    }

    return this.list?.let { list ->
        return if (list.isNotEmpty()) {
            // Only an explicit false triggers the dialog, so a list like [true, null] returns
            // false.
            list.any { it.accepted == false }
        } else {
            true
        }
    } ?: true
}
