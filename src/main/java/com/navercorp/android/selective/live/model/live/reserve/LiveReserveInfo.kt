/*
 * Carries one reservation's settings as a plain value object; the searchable, sendNotification and
 * highQualityAvailable flags stay mutable after construction while every other field is fixed.
 */
package com.navercorp.android.selective.live.model.live.reserve

import com.navercorp.android.selective.live.model.live.LiveReleaseLevel
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

/**
 * Unless a caller passes other values, dolbyVisionAvailable is false and streamOriginType is
 * "PRISM_SDK"; equals and hashCode compare every constructor field, including shoppingProducts
 * contents.
 */
data class LiveReserveInfo(
    val broadcasterId: String,
    val serviceId: String,
    val expectedStartDate: String,
    val shoppingProducts: ArrayList<LiveShoppingProductResult>,
    val standByImage: String?,
    val title: String,
    val description: String?,
    var searchable: Boolean,
    var sendNotification: Boolean,
    var highQualityAvailable: Boolean,
    val dolbyVisionAvailable: Boolean = false,
    val releaseLevel: LiveReleaseLevel,
    val streamOriginType: String = "PRISM_SDK",
)
