/*
 * Contract for profile editing over Rx: checking a nickname for a given member id, and submitting
 * a MemberUpdate whose Single yields the resulting MyProfile.
 */
package com.navercorp.android.selective.data.source;

import com.navercorp.android.selective.nmodel.my.MemberUpdate;
import com.navercorp.android.selective.nmodel.my.MemberValidationCheckResult;
import com.navercorp.android.selective.nmodel.my.MyProfile;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

public interface ProfileEditDataSource {
    @NotNull
    Single<MemberValidationCheckResult> getMemberValidationCheck(long memberId, @NotNull String nickname);

    @NotNull
    Single<MyProfile> updateProfile(@NotNull MemberUpdate memberUpdate);
}
