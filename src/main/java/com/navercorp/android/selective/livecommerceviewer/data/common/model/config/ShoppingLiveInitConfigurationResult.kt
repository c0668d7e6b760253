/*
 * Holds the initial configuration response and derives read-only flags from it. Every getter
 * recomputes from the three nullable fields, so a missing branch yields false or null instead of
 * throwing.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString

public data class ShoppingLiveInitConfigurationResult(
    public val seasonalLogoUrl: String?,
    public val customConfig: ShoppingLiveCustomConfigResult?,
    public val serviceAttribute: ShoppingLiveViewerServiceAttributeResult?,
) {
    /**
     * True only when serviceAttribute is absent, and in that case both external service type
     * checks below are false.
     */
    public val isInvalidExternalServiceId: Boolean
        get() = serviceAttribute == null

    /**
     * This is an exact, case-sensitive match, so a type of "naver" would not count.
     */
    public val isExternalServiceTypeNaver: Boolean
        get() = serviceAttribute?.externalServiceType == "NAVER"

    public val isExternalServiceTypeAdNetwork: Boolean
        get() = serviceAttribute?.externalServiceType == "ADNETWORK"

    public val serviceLogoUrl: String?
        get() = customConfig?.productConfig?.logo?.imgSrc

    /**
     * Comparing with true turns a null customConfig or serviceConfig into false for all three auth
     * checks.
     */
    public val isNaverAuthAccountType: Boolean
        get() = customConfig?.serviceConfig?.isNaverAuthAccountType() == true

    public val isNoneAuthAccountType: Boolean
        get() = customConfig?.serviceConfig?.isNoneAuthAccountType() == true

    public val isExternalAuthAccountType: Boolean
        get() = customConfig?.serviceConfig?.isExternalAuthAccountType() == true

    public fun toStringServiceInfo(): String {
        return "(1) serviceAttribute = ${serviceAttribute.toJsonString()}" +
            ", (2) customConfig?.serviceConfig = ${customConfig?.serviceConfig.toJsonString()}"
    }

}
