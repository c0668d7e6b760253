package com.navercorp.android.selective.ui.bridge;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import u8.f_2;

/**
 * BridgeViewModel is registered under its fully qualified class name. The strings here must stay
 * equal to each other and to that name.
 */
@c9.a_2(topLevelClass = BridgeViewModel.class)
public final class BridgeViewModelHiltModule {
  private BridgeViewModelHiltModule() {
  }

  @s8.h_2
  @InstallIn(f_2.class)
  public abstract static class BridgeViewModelBindsModule {
    private BridgeViewModelBindsModule() {
    }

    @r9.d_2
    @r9.h_2("com.navercorp.android.selective.ui.bridge.BridgeViewModel")
    @s8.a_2
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(BridgeViewModel vm);
  }

  @s8.h_2
  @InstallIn(u8.b_2.class)
  public static final class BridgeViewModelKeyModule {
    private BridgeViewModelKeyModule() {
    }

    @r9.e_2
    @s8.i_2
    @HiltViewModelMap.KeySet
    public static String provideViewModelKey() {
      return "com.navercorp.android.selective.ui.bridge.BridgeViewModel";
    }
  }
}
