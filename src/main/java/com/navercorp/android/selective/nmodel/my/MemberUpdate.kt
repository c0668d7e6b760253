/*
 * Holds editable member profile fields next to the profile URL and channel name they started from.
 * It compares those pairs to detect a profile change and can turn itself into a Gson JSON tree.
 */
package com.navercorp.android.selective.nmodel.my

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.common.tools.PropertyExclusionStrategy

data class MemberUpdate(
    var memberId: Long = 0,
    var backgroundImageUrl: String = "",
    var backgroundSkin: String = "",
    var description: String = "",
    var nameDescription: String = "",
    var profileUrl: String = "",
    var profileVid: String = "",
    var urlDescription: String = "",
    var nickname: String = "",
    var urlId: String = "",
    var backgroundImageVid: String = "",

    var localBackgroundVideoPath: String = "",

    // 별도 로직을 위한 프로퍼티
    var originProfileUrl: String = "",
    var originChannelName: String = "",
) {
    /**
     * True when either the profile URL or the nickname differs from its origin value. For example,
     * nickname "a" with originChannelName "b" gives true, while edits only to background or
     * description give false.
     */
    fun isProfileChanged(): Boolean =
        ((profileUrl != originProfileUrl) || (nickname != originChannelName))

    fun toJsonObject(): JsonObject {
        // Builds a new Gson on each call, with exclusion strategies that name the local video path
        // properties.
        val gson = GsonBuilder()
            .setExclusionStrategies(
                PropertyExclusionStrategy("localProfileVideoPath"),
                PropertyExclusionStrategy("localBackgroundVideoPath")
            )
            .create()

        return gson.toJsonTree(this).asJsonObject
    }
}
