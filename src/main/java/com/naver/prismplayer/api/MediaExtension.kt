/*
 * Helpers that rebuild a Media or marker list with replaced PlaybackMarker descriptors, fill in a
 * missing ad request, and turn an API detail into an HmacUri. Both upsert variants filter markers
 * by the reified type. If nothing matches, they call the callback once with null; otherwise they
 * call it once per match. The matches are then swapped for the non-null results.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaAdRequest
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.PlaybackMarker
import com.naver.prismplayer.api.playinfo.adSystemOf
import com.naver.prismplayer.utils.HmacUri

/**
 * 미디어아이템에 지정된 타입과 일치하는 미디어 마커가 하나 이상 존재할 경우, [upsert] 함수에 존재하는 미디어 마커를 제공한다.
 * 반대로 미디어 마커가 하나도 없을 경우, [upsert] 함수에 null 을 제공한다.
 *
 * 사용자는 [upsert] 에서 지정된 미디어 마커로 교체할 미디어 마커를 리턴해야 한다.
 */
inline fun <reified T : PlaybackMarker> Media.upsert(upsert: (T?) -> T?): Media {
    val builder = toBuilder()
    val descriptors = this.descriptors
    val filtered = descriptors.filterIsInstance<T>()
    return if (filtered.isEmpty()) {
        val newDescriptor = upsert(null)
        if (newDescriptor != null) {
            builder.setDescriptors(descriptors + newDescriptor).build()
        } else {
            builder.setDescriptors(descriptors).build()
        }
    } else {
        val newDescriptors = descriptors.toMutableList()
        // Matches are removed and their replacements appended at the end, so positions are not
        // kept, and a null result drops that marker. Example: [A, B1, C, B2] with each B mapped to
        // B' gives [A, C, B1', B2'].
        filtered.map { upsert(it) }
            .also {
                filtered.forEach(newDescriptors::remove)
                it.forEach { newDescriptor -> newDescriptor?.run(newDescriptors::add) }
            }
        builder.setDescriptors(newDescriptors).build()
    }
}

inline fun <reified T : PlaybackMarker> List<PlaybackMarker>.upsert(upsert: (T?) -> T?): List<PlaybackMarker> {
    val filtered = filterIsInstance<T>()
    return if (filtered.isEmpty()) {
        val newDescriptor = upsert(null)
        if (newDescriptor != null) {
            this + newDescriptor
        } else {
            this
        }
    } else {
        val newDescriptors = toMutableList()
        filtered.map { upsert(it) }
            .also {
                filtered.forEach(newDescriptors::remove)
                it.forEach { newDescriptor -> newDescriptor?.run(newDescriptors::add) }
            }
        newDescriptors
    }
}

inline fun <reified T : PlaybackMarker> Media.filterIsInstance(): List<T> {
    return this.descriptors.filterIsInstance<T>()
}

fun Media.overrideAdRequestIfEmpty(adInformation: String?, adTagUrl: String?): Media {
    if (adTagUrl.isNullOrEmpty()) {
        return this
    }
    // An existing ad request is replaced only when it reports isEmpty. A null or empty adTagUrl
    // has already returned the media unchanged.
    return if (mediaAdRequest == null || mediaAdRequest?.isEmpty == true) {
        toBuilder()
            .setMediaAdRequest(MediaAdRequest(adSystemOf(adInformation), adTagUrl))
            .build()
    } else {
        this
    }
}

fun MediaApi.Detail.toHmacUri(): HmacUri? {
    // A Uri.EMPTY detail yields null rather than an HmacUri that wraps an empty Uri.
    val alt = this.uri.takeUnless { it == Uri.EMPTY }
    return alt?.let { HmacUri(it, hmac) }
}
