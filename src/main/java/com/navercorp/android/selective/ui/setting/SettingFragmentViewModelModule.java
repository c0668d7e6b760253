/*
 * Registers SettingFragmentViewModel with Hilt's ViewModel support through two modules: one adds
 * its class-name key to the key set in ActivityRetainedComponent, the other binds the ViewModel
 * into the string-keyed ViewModel map in ViewModelComponent.
 */
package com.navercorp.android.selective.ui.setting;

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

@OriginatingElement(topLevelClass = SettingFragmentViewModel.class)
public final class SettingFragmentViewModelModule {
    private SettingFragmentViewModelModule() {
    }

    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class SettingViewModelKey {
        private SettingViewModelKey() {
        }

        @Provides
        @IntoSet
        @HiltViewModelMap.KeySet
        public static String viewModelKey() {
            // Must match the StringKey on bindViewModel character for character, or the key set
            // names a ViewModel the map cannot supply.
            return "com.navercorp.android.selective.ui.setting.SettingFragmentViewModel";
        }
    }

    @Module
    @InstallIn(ViewModelComponent.class)
    public static abstract class SettingViewModelBindingModule {
        private SettingViewModelBindingModule() {
        }

        /**
         * Binds rather than provides: Dagger builds SettingFragmentViewModel itself through its
         * constructor, as SettingFragmentViewModel_Factory shows.
         */
        @Binds
        @IntoMap
        @StringKey("com.navercorp.android.selective.ui.setting.SettingFragmentViewModel")
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(SettingFragmentViewModel viewModel);
    }
}
