/*
 * Holds a service name, API key and two domains, and reports the delivery or uploader domain as
 * invalid whenever the isNotHttpProtocol extension flags it.
 */
package com.navercorp.android.selective.common.model

import com.navercorp.android.selective.common.tools.extension.isNotHttpProtocol

data class PhinfInfo(
    val serviceName: String?,
    val apiKey: String?,
    val deliveryDomain: String?,
    val uploaderDomain: String?
) {
    fun isDeliveryDomainInvalid(): Boolean {
        return deliveryDomain.isNotHttpProtocol()
    }

    fun isUploaderDomainInvalid(): Boolean {
        return uploaderDomain.isNotHttpProtocol()
    }

    fun isDomainInvalid(): Boolean {
        return deliveryDomain.isNotHttpProtocol() || uploaderDomain.isNotHttpProtocol()
    }

    /**
     * Gives the same result as isDomainInvalid, but through the per-domain checks; either invalid
     * domain makes it true.
     */
    fun isInvalid(): Boolean {
        return isDeliveryDomainInvalid() || isUploaderDomainInvalid()
    }
}
