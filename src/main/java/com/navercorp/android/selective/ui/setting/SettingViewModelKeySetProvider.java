/*
 * Supplies the single SettingFragmentViewModel key string for the HiltViewModelMap key set,
 * reading it from SettingViewModelKey.viewModelKey() on every get().
 */
package com.navercorp.android.selective.ui.setting;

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
public final class SettingViewModelKeySetProvider implements Factory<String> {
    @Override
    public String get() {
        return keySet();
    }

    public static SettingViewModelKeySetProvider create() {
        // The holder class creates the shared instance lazily on the first create() call, with
        // class initialization making that thread-safe.
        return _SettingViewModelKeySetProvider.INSTANCE;
    }

    public static String keySet() {
        // checkNotNullFromProvides throws NullPointerException if the provides method ever returns
        // null.
        return Preconditions.checkNotNullFromProvides(SettingFragmentViewModelModule.SettingViewModelKey.viewModelKey());
    }

    private static final class _SettingViewModelKeySetProvider {
        private static final SettingViewModelKeySetProvider INSTANCE = new SettingViewModelKeySetProvider();
    }
}
