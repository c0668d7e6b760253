package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.common.tools.extension.safeConvertToLongThen
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCreatedType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipExposeTimeType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipExposeType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipInfo
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipLiveInfo
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipOpenType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipStatusType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo
import kotlinx.coroutines.rx2.await

/**
 * Fetches the detail, notification availability, categories and product extras, then publishes the
 * result to shortClipInfoFlow and returns that value.
 */
internal suspend fun ShortClipDetailRepository.loadShortClipInfo(id: Long) : ShortClipInfo {
    val response = load(id).await()
    val shortClipDetailResult = response.shortClipDetailResult
    val shortClipVideoInfo = ShortClipVideoInfo(
        videoId = shortClipDetailResult.vid,
        duration = shortClipDetailResult.durationMs ?: 0L,
        videoUrl = response.videoInfoResult.playUrl,
        videoThumbnail = shortClipDetailResult.thumbnail,
        isRepresentativeImage = false,
        isEncodingComplete = response.videoInfoResult.encodingComplete
    )

    val isAutoShortClip = shortClipDetailResult.createdType == ShortClipCreatedType.AUTO
    val shortClipStatus = ShortClipStatusType.fromValue(shortClipDetailResult.status)
    // Only manually created clips in STANDBY count as stand-by, so AUTO clips never offer
    // notification.
    val isStandByShortClip = (isAutoShortClip.not() && shortClipStatus == ShortClipStatusType.STANDBY)
    // The time is parsed without a zone part; a null string leaves expectedExposeAt null.
    val expectedExposeAt = shortClipDetailResult.expectedExposeAt?.let {
        DateUtil.toDate(it, "yyyy-MM-dd'T'HH:mm:ss")
    }
    // Without an expose time, getDefaultTime() supplies the day, and only the yyyy-MM-dd date is
    // sent.
    val expectedNotifyAt = DateUtil.getYyyyMMddWithDash(expectedExposeAt ?: getDefaultTime())
    val notificationAvailableResult = dataSource.requestNotificationAvailable(
        id,
        expectedNotifyAt,
    )
    // The availability request runs for every clip, but its answer counts only for stand-by clips.
    val isAvailableNotification = isStandByShortClip && notificationAvailableResult.getNonNullValue()
    val categoryInfosResult = requestCategoryWhenModify(id)

    // 쇼핑 상품 extra 값 조회
    val products = shortClipDetailResult.products
    val productLongIdList = mutableListOf<Long>()
    // Place products and keys that don't convert to Long are left out of the extras lookup.
    products.filter {
        it.isPlaceProduct().not()
    }.forEach {
        it.key.safeConvertToLongThen {
            productLongIdList.add(it)
        }
    }
    val collectionCoupon = getExtras(productLongIdList)
    // A null extras map leaves products untouched; otherwise every product, place products
    // included, gets the extras under its key, or null if none.
    collectionCoupon?.let {
        shortClipDetailResult.products.forEach {
            it.extras = collectionCoupon[it.key]
        }
    }

    // The flow is set before returning, so observers see the same value the caller gets.
    shortClipInfoFlow.value = ShortClipInfo(
        id = id,
        title = shortClipDetailResult.title.take(24),
        description = shortClipDetailResult.description.orEmpty(),
        shortClipVideoInfo = shortClipVideoInfo,
        products = setRepresentProductImageValue(
            products = shortClipDetailResult.products,
            shortClipVideoInfo = shortClipVideoInfo,
            isEnabledRepresentProductImage = shortClipDetailResult.isEnabledRepresentProductImage()
        ),
        declarationExposeType = ShortClipExposeType.fromValue(shortClipDetailResult.declarationExposeType),
        exposeType = ShortClipOpenType.fromValue(shortClipDetailResult.exposeType),
        expectedExposeAt = expectedExposeAt,
        shortClipLiveInfo = shortClipDetailResult.broadcastId?.let {
            ShortClipLiveInfo(
                broadcastId = it,
                broadcastTitle = shortClipDetailResult.broadcastTitle,
                broadcastType = shortClipDetailResult.displayType,
            )
        },
        isShortClipNotificationReceivingAgreement = shortClipDetailResult.sendNotification ?: false,
        isAvailableNotification = isAvailableNotification,
        isAutoShortClip = isAutoShortClip,
        shortClipStatus = shortClipStatus,
        isReservedExposureTimeType = shortClipDetailResult.defaultExposeTimeType == ShortClipExposeTimeType.IMMEDIATE || shortClipDetailResult.expectedExposeAt.isNullOrEmpty().not(),
        isRepresentProductImage = shortClipDetailResult.representProductImage ?: false,
        externalServices = shortClipDetailResult.externalServiceIds,
        isAgeLimit = shortClipDetailResult.ageLimitType?.isNineteen ?: false,
        caption = getCategoryName(categoryInfosResult),
        exposeTimeType = shortClipDetailResult.defaultExposeTimeType,
        isRegisteredShortClip = shortClipDetailResult.defaultExposeTimeType == ShortClipExposeTimeType.SCHEDULED && shortClipDetailResult.expectedExposeAt.isNullOrEmpty().not(),
        isStandByShortClip = isStandByShortClip,
        healthFoodOverseasShippingSetLiveInfo = shortClipDetailResult.healthFoodOverSeasShippingProductInfo
    )

    return shortClipInfoFlow.value
}
