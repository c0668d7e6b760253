/*
 * Wires in NotificationViewModel through two modules that must agree on one string. KeyModule adds
 * it to the key set at the activity-retained level, and BindsModule maps the same string to the
 * view model in the view model component.
 */
package com.navercorp.android.selective.ui.bridge.notification;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers NotificationViewModel with Hilt's view model lookup through a key-set module and a
 * binding module.
 */
@OriginatingElement(topLevelClass = NotificationViewModel.class)
public final class NotificationViewModelModule {
    private NotificationViewModelModule() {
    }

    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoSet
        @HiltViewModelMap.KeySet
        public static String provide() {
            // Must match the @StringKey in BindsModule character for character;
            // ViewModelKeySetFactory returns this same value.
            return "com.navercorp.android.selective.ui.bridge.notification.NotificationViewModel";
        }
    }

    @Module
    @InstallIn(ViewModelComponent.class)
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * Needs no body, because NotificationViewModel itself is supplied by injection and only
         * exposed here as a plain ViewModel under the key.
         */
        @Binds
        @IntoMap
        @StringKey("com.navercorp.android.selective.ui.bridge.notification.NotificationViewModel")
        @HiltViewModelMap
        public abstract ViewModel binds(NotificationViewModel vm);
    }
}
