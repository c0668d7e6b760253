/*
 * Registers PushSchemeViewModel with Hilt's view model lookup. One module binds the class into the
 * ViewModel map under its class-name key, in the view model component. The other module adds the
 * same key to the key set of the activity-retained component. Both strings must match for the
 * lookup to find the binding.
 */
package com.navercorp.android.selective.ui.push;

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

@OriginatingElement(
    topLevelClass = PushSchemeViewModel.class
)
public final class PushSchemeViewModelHiltModules {
  private PushSchemeViewModelHiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class ViewModelBindsModule {
    private ViewModelBindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.navercorp.android.selective.ui.push.PushSchemeViewModel")
    public abstract ViewModel bind(PushSchemeViewModel vm);
  }

  @Module
  @InstallIn({ActivityRetainedComponent.class})
  public static final class ViewModelKeyModule {
    private ViewModelKeyModule() {
    }

    // Added to a set, so this key sits beside the keys of other view models.
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideViewModelKey() {
      return "com.navercorp.android.selective.ui.push.PushSchemeViewModel";
    }
  }
}
