/*
 * Dagger factory for ProfileEditViewModel with seven providers: six profile use cases plus the
 * SavedStateHandle. The constructor and create() only store the providers; get() resolves all
 * seven at call time and hands them, in constructor order, to newInstance, which calls the
 * ProfileEditViewModel constructor.
 */
package com.navercorp.android.selective.ui.setting.profileedit;

import androidx.lifecycle.SavedStateHandle;

import com.navercorp.android.selective.domain.setting.CheckProfileValidationUseCase;
import com.navercorp.android.selective.domain.setting.FetchMemberUpdateUseCase;
import com.navercorp.android.selective.domain.setting.ProfileImageResetUseCase;
import com.navercorp.android.selective.domain.setting.SaveMyProfileUseCase;
import com.navercorp.android.selective.domain.setting.UpdateMemberInfoUseCase;
import com.navercorp.android.selective.domain.setting.UploadProfileImageUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ProfileEditViewModel_Factory implements Factory<ProfileEditViewModel> {
    /**
     * Paired by type, not by name: this field holds the SaveMyProfileUseCase provider,
     * getMemberUseCase the FetchMemberUpdateUseCase one and deleteProfileImageUseCase the
     * ProfileImageResetUseCase one.
     */
    private final Provider<SaveMyProfileUseCase> initMemberInfoUseCase;

    private final Provider<UploadProfileImageUseCase> uploadProfileImageUseCase;

    private final Provider<FetchMemberUpdateUseCase> getMemberUseCase;

    private final Provider<UpdateMemberInfoUseCase> updateMemberInfoUseCase;

    private final Provider<CheckProfileValidationUseCase> checkProfileValidationUseCase;

    private final Provider<ProfileImageResetUseCase> deleteProfileImageUseCase;

    /**
     * Resolved through a Provider like the use cases; get() pulls one handle per ViewModel it
     * builds.
     */
    private final Provider<SavedStateHandle> savedStateHandle;


    /**
     * No null checks here; a null provider only fails when get() dereferences it.
     */
    public ProfileEditViewModel_Factory(Provider<SaveMyProfileUseCase> initMemberInfoUseCase
            , Provider<UploadProfileImageUseCase> uploadProfileImageUseCase
            , Provider<FetchMemberUpdateUseCase> getMemberUseCase
            , Provider<UpdateMemberInfoUseCase> updateMemberInfoUseCase
            , Provider<CheckProfileValidationUseCase> checkProfileValidationUseCase
            , Provider<ProfileImageResetUseCase> deleteProfileImageUseCase
            , Provider<SavedStateHandle> savedStateHandle) {
        this.initMemberInfoUseCase = initMemberInfoUseCase;
        this.uploadProfileImageUseCase = uploadProfileImageUseCase;
        this.getMemberUseCase = getMemberUseCase;
        this.updateMemberInfoUseCase = updateMemberInfoUseCase;
        this.checkProfileValidationUseCase = checkProfileValidationUseCase;
        this.deleteProfileImageUseCase = deleteProfileImageUseCase;
        this.savedStateHandle = savedStateHandle;
    }

    @Override
    public ProfileEditViewModel get() {
        // Each call builds a new ProfileEditViewModel and calls get() on all seven providers once,
        // in parameter order; an exception from any provider propagates and no ViewModel is
        // returned.
        return newInstance(initMemberInfoUseCase.get(), uploadProfileImageUseCase.get(), getMemberUseCase.get(), updateMemberInfoUseCase.get(), checkProfileValidationUseCase.get(), deleteProfileImageUseCase.get(), savedStateHandle.get());
    }

    /**
     * Static counterpart of the constructor that takes the same seven providers in the same order
     * and stores them without resolving any.
     */
    public static ProfileEditViewModel_Factory create(
            Provider<SaveMyProfileUseCase> initMemberInfoUseCase
            , Provider<UploadProfileImageUseCase> uploadProfileImageUseCase
            , Provider<FetchMemberUpdateUseCase> getMemberUseCase
            , Provider<UpdateMemberInfoUseCase> updateMemberInfoUseCase
            , Provider<CheckProfileValidationUseCase> checkProfileValidationUseCase
            , Provider<ProfileImageResetUseCase> deleteProfileImageUseCase
            , Provider<SavedStateHandle> savedStateHandle) {
        return new ProfileEditViewModel_Factory(initMemberInfoUseCase, uploadProfileImageUseCase, getMemberUseCase, updateMemberInfoUseCase, checkProfileValidationUseCase, deleteProfileImageUseCase, savedStateHandle);
    }

    /**
     * Builds directly from ready instances without touching providers; the seven parameter types
     * are all distinct, so passing them in the wrong order does not compile.
     */
    public static ProfileEditViewModel newInstance(SaveMyProfileUseCase initMemberInfoUseCase
            , UploadProfileImageUseCase uploadProfileImageUseCase
            , FetchMemberUpdateUseCase getMemberUseCase, UpdateMemberInfoUseCase updateMemberInfoUseCase
            , CheckProfileValidationUseCase checkProfileValidationUseCase
            , ProfileImageResetUseCase deleteProfileImageUseCase
            , SavedStateHandle savedStateHandle) {
        return new ProfileEditViewModel(initMemberInfoUseCase, uploadProfileImageUseCase, getMemberUseCase, updateMemberInfoUseCase, checkProfileValidationUseCase, deleteProfileImageUseCase, savedStateHandle);
    }
}
