/*
 * Serves NotificationViewModel's key-set string from KeyModule.provide(), both through get() and
 * through the static provideKeySet().
 */
package com.navercorp.android.selective.ui.bridge.notification;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Provider for NotificationViewModel's key in the `@HiltViewModelMap` key set.
 */
@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"})
@ScopeMetadata
public final class ViewModelKeySetFactory implements Factory<String> {
    @Override
    public String get() {
        return provideKeySet();
    }

    public static ViewModelKeySetFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static String provideKeySet() {
        // checkNotNullFromProvides throws if provide() returns null; the constant string always
        // passes.
        return Preconditions.checkNotNullFromProvides(NotificationViewModelModule.KeyModule.provide());
    }

    // The JVM loads this holder on the first create() call, so there is one factory instance, made
    // lazily.
    private static final class InstanceHolder {
        private static final ViewModelKeySetFactory INSTANCE = new ViewModelKeySetFactory();
    }
}
