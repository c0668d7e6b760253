/*
 * Returns the ProfileEditViewModel key for the HiltViewModelMap key set, taken from
 * ProfileEditViewModelKey.viewModelKey() and null-checked on every get().
 */
package com.navercorp.android.selective.ui.setting.profileedit;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Provider for the keyset for `@HiltViewModelMap`.
 */
@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"})
@ScopeMetadata
public final class ProfileEditViewModelKeySetProvider implements Factory<String> {
    @Override
    public String get() {
        return keySet();
    }

    public static ProfileEditViewModelKeySetProvider create() {
        // Always the same instance, created by the nested holder class the first time create() is
        // called.
        return _ProfileEditViewModelKeySetProvider.INSTANCE;
    }

    public static String keySet() {
        // A null from the provides method becomes a NullPointerException here rather than a null
        // entry in the key set.
        return Preconditions.checkNotNullFromProvides(ProfileEditViewModelModule.ProfileEditViewModelKey.viewModelKey());
    }

    private static final class _ProfileEditViewModelKeySetProvider {
        private static final ProfileEditViewModelKeySetProvider INSTANCE = new ProfileEditViewModelKeySetProvider();
    }
}
