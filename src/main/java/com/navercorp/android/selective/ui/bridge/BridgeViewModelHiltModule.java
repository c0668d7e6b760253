/*
 * Registers BridgeViewModel with Hilt's view model lookup in two halves. A binds module in the
 * view model component puts the view model into a map keyed by its fully qualified class name. A
 * key module in the activity-retained component adds that same name to the key set, so the two
 * strings must match each other and the class name.
 */
package com.navercorp.android.selective.ui.bridge;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = BridgeViewModel.class)
public final class BridgeViewModelHiltModule {
  private BridgeViewModelHiltModule() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BridgeViewModelBindsModule {
    private BridgeViewModelBindsModule() {
    }

    @dagger.multibindings.IntoMap
    @dagger.multibindings.StringKey("com.navercorp.android.selective.ui.bridge.BridgeViewModel")
    @dagger.Binds
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(BridgeViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class BridgeViewModelKeyModule {
    private BridgeViewModelKeyModule() {
    }

    @dagger.multibindings.IntoSet
    @dagger.Provides
    @HiltViewModelMap.KeySet
    public static String provideViewModelKey() {
      return "com.navercorp.android.selective.ui.bridge.BridgeViewModel";
    }
  }
}
