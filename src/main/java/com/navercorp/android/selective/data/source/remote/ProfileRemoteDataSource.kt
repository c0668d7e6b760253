/*
 * Sends profile edit requests to the remote profile API. One call asks whether a new nickname is
 * valid for a channel, and the other submits a member update and yields the resulting profile.
 * Both build their request on each call and keep no state.
 */
package com.navercorp.android.selective.data.source.remote

import app.reset.ApiClients
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.data.source.ProfileEditDataSource
import com.navercorp.android.selective.nmodel.my.ChannelProfile
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import com.navercorp.android.selective.nmodel.my.MemberValidationCheckResult
import com.navercorp.android.selective.nmodel.my.MyProfile
import io.reactivex.Single
import javax.inject.Inject

class ProfileRemoteDataSource
    @Inject
    constructor() : ProfileEditDataSource {
        // The nickname goes into the third field of a ChannelProfile beside the channel id.
        // Nothing is checked locally, so the server receives the name exactly as given.
        override fun getMemberValidationCheck(
            channelId: Long,
            newNickname: String,
        ): Single<MemberValidationCheckResult> =
            ApiClients.profileApi().checkProfileValidation(
                ChannelProfile(
                    channelId,
                    "",
                    newNickname,
                ),
            ).request()

        override fun updateProfile(member: MemberUpdate): Single<MyProfile> =
            ApiClients.profileApi().updateProfile(member).request()
    }
