/*
 * Provides the CoroutineDispatcher marked with the DefaultDispatcher qualifier. get and
 * providesDefaultDispatcher both return what the module yields, and checkNotNullFromProvides turns
 * a null into a NullPointerException. No scope is recorded and nothing is cached here, so each
 * call reaches the module again.
 */
package com.navercorp.android.selective.common.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
@QualifierMetadata("com.navercorp.android.selective.common.di.DefaultDispatcher")
@ScopeMetadata
public final class CoroutinesScopesModule_ProvidesDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesDefaultDispatcher();
  }

  public static CoroutinesScopesModule_ProvidesDefaultDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher providesDefaultDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesDefaultDispatcher());
  }

  /**
   * Lazy holder: the single factory instance is built when create first loads this class.
   */
  private static final class InstanceHolder {
    private static final CoroutinesScopesModule_ProvidesDefaultDispatcherFactory INSTANCE = new CoroutinesScopesModule_ProvidesDefaultDispatcherFactory();
  }
}
