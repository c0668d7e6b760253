/*
 * Provides the CoroutineDispatcher marked with the MainImmediateDispatcher qualifier. get
 * delegates to the static providesMainImmediateDispatcher, which asks the module and rejects a
 * null result with NullPointerException through checkNotNullFromProvides. No scope is recorded and
 * the factory keeps no value, so every call goes back to the module.
 */
package com.navercorp.android.selective.common.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
@QualifierMetadata("com.navercorp.android.selective.common.di.MainImmediateDispatcher")
@ScopeMetadata
public final class CoroutinesScopesModule_ProvidesMainImmediateDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesMainImmediateDispatcher();
  }

  public static CoroutinesScopesModule_ProvidesMainImmediateDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher providesMainImmediateDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesMainImmediateDispatcher());
  }

  /**
   * The single shared factory is built lazily, when create first causes this holder class to load.
   */
  private static final class InstanceHolder {
    private static final CoroutinesScopesModule_ProvidesMainImmediateDispatcherFactory INSTANCE = new CoroutinesScopesModule_ProvidesMainImmediateDispatcherFactory();
  }
}
