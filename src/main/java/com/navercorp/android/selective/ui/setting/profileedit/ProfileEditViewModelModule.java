/*
 * Makes ProfileEditViewModel available through Hilt's ViewModel factory: the key module puts its
 * class name into the key set in ActivityRetainedComponent, and the binding module maps that same
 * name to the ViewModel in ViewModelComponent.
 */
package com.navercorp.android.selective.ui.setting.profileedit;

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

@OriginatingElement(topLevelClass = ProfileEditViewModel.class)
public final class ProfileEditViewModelModule {
    private ProfileEditViewModelModule() {
    }

    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class ProfileEditViewModelKey {
        private ProfileEditViewModelKey() {
        }

        @Provides
        @IntoSet
        @HiltViewModelMap.KeySet
        public static String viewModelKey() {
            // This string and the StringKey on bindViewModel are the same class name; renaming or
            // moving ProfileEditViewModel needs both changed together.
            return "com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel";
        }
    }

    @Module
    @InstallIn(ViewModelComponent.class)
    public static abstract class ProfileEditViewModelBindingModule {
        private ProfileEditViewModelBindingModule() {
        }

        /**
         * Installed in ViewModelComponent, which is where the SavedStateHandle that
         * ProfileEditViewModel_Factory asks for is available.
         */
        @Binds
        @IntoMap
        @StringKey("com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel")
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(ProfileEditViewModel viewModel);
    }
}
