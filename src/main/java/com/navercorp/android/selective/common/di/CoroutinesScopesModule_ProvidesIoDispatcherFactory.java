/*
 * Provides the CoroutineDispatcher marked with the IoDispatcher qualifier. Both get and the static
 * providesIoDispatcher call the module, and checkNotNullFromProvides throws NullPointerException
 * on a null result. No scope is recorded and this factory stores nothing, so every request is
 * answered by a fresh module call.
 */
package com.navercorp.android.selective.common.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
@QualifierMetadata("com.navercorp.android.selective.common.di.IoDispatcher")
@ScopeMetadata
public final class CoroutinesScopesModule_ProvidesIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesIoDispatcher();
  }

  public static CoroutinesScopesModule_ProvidesIoDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher providesIoDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesIoDispatcher());
  }

  /**
   * create always returns this one instance, built the first time the holder class loads.
   */
  private static final class InstanceHolder {
    private static final CoroutinesScopesModule_ProvidesIoDispatcherFactory INSTANCE = new CoroutinesScopesModule_ProvidesIoDispatcherFactory();
  }
}
