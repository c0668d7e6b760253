/*
 * Dagger factory that supplies the BridgeViewModel key string from BridgeViewModelHiltModule's key
 * module, and fails if that method returns null. It keeps no state, so create always returns one
 * shared instance held in a lazily loaded holder class.
 */
package com.navercorp.android.selective.ui.bridge;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import dagger.internal.Preconditions;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BridgeViewModelKeySetProvider implements Factory<String> {
  @Override
  public String get() {
    return provideKeySet();
  }

  public static BridgeViewModelKeySetProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideKeySet() {
    return Preconditions.checkNotNullFromProvides(BridgeViewModelHiltModule.BridgeViewModelKeyModule.provideViewModelKey());
  }

  private static final class InstanceHolder {
    private static final BridgeViewModelKeySetProvider INSTANCE = new BridgeViewModelKeySetProvider();
  }
}
