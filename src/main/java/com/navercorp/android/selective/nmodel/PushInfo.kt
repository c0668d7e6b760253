/*
 * Holds the string fields of a push notification as a Parcelable value so it can be passed between
 * Android components. newInstance fills every field from a Bundle, reading each one through
 * getStringOrEmpty under a key spelled like the property. Derived getters then shape this data for
 * use: notificationMessage builds display text, and parsingPushType maps the raw type string
 * through PushType.findTypeByName.
 */
package com.navercorp.android.selective.nmodel

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable

import marker.ProductModelMarker

import com.navercorp.android.selective.common.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.common.tools.extension.isNullOrEmptyOrValueNull
import com.navercorp.android.selective.live.model.push.PushType

import kotlinx.parcelize.Parcelize

@ProductModelMarker
@SuppressLint("ParcelCreator")
@Parcelize
data class PushInfo(
    val commentNo: String,
    val actorNickname: String,
    val actorUrlId: String,
    val documentId: String,
    val memberId: String,
    val documentAuthorId: String,
    val linkUrl: String,
    val commentContent: String,
    val content: String,
    val actorProfileUrl: String,
    val noticeId: String,
    val pushType: String,
    val notificationId: String,
) : Parcelable {
    /**
     * Chooses a prefix in order: nickname, then actorUrlId, then nothing; a blank value or the
     * literal text "null" counts as missing. No separator is added, so nickname "null", actorUrlId
     * "abc" and content " liked it" give "abc liked it".
     */
    val notificationMessage: String
        get() {
            return (if (actorNickname != "null" && actorNickname.isNotBlank()) {
                actorNickname
            } else if (actorUrlId != "null" && actorUrlId.isNotBlank()) {
                actorUrlId
            } else {
                ""
            }) + content
        }

    /**
     * A getter, so the lookup runs again on each read rather than being stored.
     */
    val parsingPushType: PushType
        get() = PushType.findTypeByName(pushType)

    fun isValidLinkUrl() = !linkUrl.isNullOrEmptyOrValueNull()

    companion object {
        // Each Bundle key matches its property name exactly, so renaming a property needs the
        // matching key changed here too.
        fun newInstance(bundle: Bundle): PushInfo {
            val commentNo = bundle.getStringOrEmpty("commentNo")
            val actorNickname = bundle.getStringOrEmpty("actorNickname")
            val actorUrlId = bundle.getStringOrEmpty("actorUrlId")
            val documentId = bundle.getStringOrEmpty("documentId")
            val memberId = bundle.getStringOrEmpty("memberId")
            val documentAuthorId = bundle.getStringOrEmpty("documentAuthorId")
            val linkUrl = bundle.getStringOrEmpty("linkUrl")
            val commentContent = bundle.getStringOrEmpty("commentContent")
            val content = bundle.getStringOrEmpty("content")
            val actorProfileUrl = bundle.getStringOrEmpty("actorProfileUrl")
            val noticeId = bundle.getStringOrEmpty("noticeId")
            val pushType = bundle.getStringOrEmpty("pushType")
            val notificationId = bundle.getStringOrEmpty("notificationId")

            // Named arguments keep the mapping right even though noticeId and actorProfileUrl come
            // in a different order than declared.
            return PushInfo(
                commentNo = commentNo,
                actorNickname = actorNickname,
                actorUrlId = actorUrlId,
                documentId = documentId,
                memberId = memberId,
                documentAuthorId = documentAuthorId,
                linkUrl = linkUrl,
                commentContent = commentContent,
                content = content,
                noticeId = noticeId,
                actorProfileUrl = actorProfileUrl,
                pushType = pushType,
                notificationId = notificationId,
            )
        }
    }
}
