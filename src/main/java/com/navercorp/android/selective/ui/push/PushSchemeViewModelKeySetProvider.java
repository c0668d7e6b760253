/*
 * Supplies PushSchemeViewModel's key to Hilt's key set. get and provideKey both return the
 * module's string after a non-null check, and create returns one shared instance.
 */
package com.navercorp.android.selective.ui.push;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class PushSchemeViewModelKeySetProvider implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static PushSchemeViewModelKeySetProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(PushSchemeViewModelHiltModules.ViewModelKeyModule.provideViewModelKey());
  }

  /**
   * The instance is built lazily when create first reads this holder.
   */
  private static final class InstanceHolder {
    private static final PushSchemeViewModelKeySetProvider INSTANCE = new PushSchemeViewModelKeySetProvider();
  }
}
