/*
 * Provides the CoroutineDispatcher marked with the MainDispatcher qualifier. get forwards to
 * providesMainDispatcher, which asks the module and lets checkNotNullFromProvides throw
 * NullPointerException on null. No scope is recorded and nothing is cached, so each get call
 * consults the module anew.
 */
package com.navercorp.android.selective.common.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
@QualifierMetadata("com.navercorp.android.selective.common.di.MainDispatcher")
@ScopeMetadata
public final class CoroutinesScopesModule_ProvidesMainDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesMainDispatcher();
  }

  public static CoroutinesScopesModule_ProvidesMainDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher providesMainDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesMainDispatcher());
  }

  /**
   * The holder defers creating the shared factory until create first reads this field.
   */
  private static final class InstanceHolder {
    private static final CoroutinesScopesModule_ProvidesMainDispatcherFactory INSTANCE = new CoroutinesScopesModule_ProvidesMainDispatcherFactory();
  }
}
