/*
 * Fetches the member's current MemberUpdate from ProfileEditRepository in one synchronous call and
 * wraps it in UseCaseResult, with no error mapping, so any failure from getMember reaches the
 * caller.
 */
package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.data.source.ProfileEditRepository
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import javax.inject.Inject

class FetchMemberUpdateUseCase @Inject constructor(
    private val profileEditRepository: ProfileEditRepository
) {
    data class UseCaseResult(
        val member: MemberUpdate
    )

    fun fetchMemberUpdate(): UseCaseResult {
        return UseCaseResult(
            member = profileEditRepository.getMember()
        )
    }
}
