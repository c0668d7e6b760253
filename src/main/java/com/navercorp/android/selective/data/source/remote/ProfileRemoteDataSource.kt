package com.navercorp.android.selective.data.source.remote

import app.reset.ApiClients
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.data.source.ProfileEditDataSource
import com.navercorp.android.selective.nmodel.my.ChannelProfile
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import com.navercorp.android.selective.nmodel.my.MemberValidationCheckResult
import com.navercorp.android.selective.nmodel.my.MyProfile
import io.reactivex.i0_2
import javax.inject.Inject

class ProfileRemoteDataSource
    @Inject
    constructor() : ProfileEditDataSource {
        // Only the channel id and the requested nickname are filled in; the middle ChannelProfile
        // argument is always sent empty for this check.
        override fun getMemberValidationCheck(
            channelId: Long,
            newNickname: String,
        ): i0_2<MemberValidationCheckResult> =
            ApiClients.profileApi().checkProfileValidation(
                ChannelProfile(
                    channelId,
                    "",
                    newNickname,
                ),
            ).request()

        override fun updateProfile(member: MemberUpdate): i0_2<MyProfile> =
            ApiClients.profileApi().updateProfile(member).request()
    }
