/*
 * Builds a partial update payload for a live broadcast. A companion factory seeds the identity and
 * quality fields, updateDiff copies in only the edited values that differ from an existing
 * LiveResult, and toJsonObject serializes the result with Gson. A default Gson leaves out null
 * fields, so the JSON carries only the changed values plus whatever was set at construction. Call
 * updateDiff before toJsonObject so the changes are included.
 */
package com.navercorp.android.selective.live.model.live

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.start.LiveStartReservedLiveInfo

data class LiveUpdateResult(
    var broadcasterId: String? = "",
    val serviceId: String? = "SELECTIVE",
    var title: String? = null,
    var shoppingProducts: ArrayList<LiveShoppingProductResult>? = null,
    var description: String? = null,
    var standByImage: String? = null,
    var expectedStartDate: String? = null,
    var externalExposeAgreementStatus: LiveExternalExposeAgreementStatus? = null,
    var searchable: Boolean? = null,
    var sendNotification: Boolean? = null,
    var highQualityAvailable: Boolean? = null,
    val dolbyVisionAvailable: Boolean? = null,
) {
    /**
     * Compares the two lists only by the order of their keys, so a product whose other details
     * changed but whose key did not counts as unchanged; keys [1, 2] against [2, 1] count as
     * different.
     */
    private fun areProductListsEqual(
        beforeProducts: List<LiveShoppingProductResult>,
        afterProducts: List<LiveShoppingProductResult>,
    ): Boolean {
        // Different sizes return early, so the key lists are only built when the counts match.
        if (beforeProducts.size != afterProducts.size) return false

        val beforeKeys = beforeProducts.map { it.key }
        val afterKeys = afterProducts.map { it.key }

        return beforeKeys == afterKeys
    }

    /**
     * Each call builds a fresh default Gson, and any field still null is dropped from the tree.
     */
    fun toJsonObject(): JsonObject =
        GsonBuilder()
            .create()
            .toJsonTree(this)
            .asJsonObject

    /**
     * Only fields whose new value differs from origin are written; the rest keep their current
     * value (null unless set earlier), so calling this again never clears an earlier change.
     */
    fun updateDiff(
        origin: LiveResult,
        title: String,
        products: ArrayList<LiveShoppingProductResult>,
        description: String,
        preUploadedStandByImage: String,
        searchAllowType: Boolean,
        alarmAllowType: Boolean,
        is1080P: Boolean,
        afterDate: String
    ) {
        if (origin.title != title)
            this.title = title

        // When origin has a list, any key difference sends the new list, even an empty one, which
        // clears the products.
        origin.shoppingProducts?.let { shoppingProducts ->
            if (!areProductListsEqual(shoppingProducts, products))
                this.shoppingProducts = products
        } ?: run {
            if (!products.isNullOrEmpty())
                this.shoppingProducts = products
        }

        if (origin.description != description)
            this.description = description

        if (origin.standByImage != preUploadedStandByImage)
            this.standByImage = preUploadedStandByImage

        if (origin.searchable != searchAllowType)
            this.searchable = searchAllowType

        if (origin.sendNotification != alarmAllowType)
            this.sendNotification = alarmAllowType

        if (origin.highQualityAvailable != is1080P)
            this.highQualityAvailable = is1080P

        // The dates are compared as raw strings, so the same time written in another format counts
        // as a change.
        if (origin.expectedStartDate != afterDate)
            this.expectedStartDate = afterDate
    }

    companion object {
        fun newInstance(
            broadcasterId: String?,
            serviceId: String?,
        ): LiveUpdateResult = LiveUpdateResult(
            broadcasterId = broadcasterId,
            serviceId = serviceId,
        )

        /**
         * Copies the reserved broadcast's identity and quality flags, so these are always in the
         * payload whatever updateDiff finds.
         */
        fun newInstance(
            reservedLiveInfo: LiveStartReservedLiveInfo
        ): LiveUpdateResult = LiveUpdateResult(
            broadcasterId = reservedLiveInfo.broadcasterId,
            serviceId = reservedLiveInfo.serviceId,
            externalExposeAgreementStatus = reservedLiveInfo.externalExposeAgreementStatus,
            highQualityAvailable = reservedLiveInfo.highQualityAvailable,
            dolbyVisionAvailable = reservedLiveInfo.dolbyVisionAvailable,
        )
    }
}
