/*
 * Wraps the member API calls for the channel-name setup screen, and every request carries the
 * injected memberId. validateProfile returns the API's Single as is, while channel info and the
 * name update pass theirs through the request() extension.
 */
package com.navercorp.android.selective.ui.initchannelname

import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.nmodel.my.ChannelProfile
import com.navercorp.android.selective.nmodel.my.ChannelResult
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import com.navercorp.android.selective.nmodel.my.MemberValidationCheckResult
import com.navercorp.android.selective.nmodel.my.MyProfile
import com.navercorp.android.selective.retrofit.api.selective.MemberApi

import io.reactivex.Single

import javax.inject.Inject

class ChannelNameRepository @Inject constructor(
    private val api: MemberApi,
    private val memberId: Long,
) {
    /**
     * Builds a ChannelProfile from the injected memberId plus the given URL and nickname.
     */
    fun validateProfile(profileUrl: String, nickname: String): Single<MemberValidationCheckResult> {
        return api.checkProfileValidation(
            ChannelProfile(memberId, profileUrl, nickname)
        )
    }

    fun requestChannelInfo(): Single<ChannelResult> =
        api.getChannelInfo(memberId).request()

    /**
     * Sets only memberId and nickname, so every other MemberUpdate field keeps its default.
     */
    fun updateChannelName(channelName: String): Single<MyProfile> {
        return api.updateProfile(
            MemberUpdate(
                memberId = memberId,
                nickname = channelName
            )
        ).request()
    }
}
