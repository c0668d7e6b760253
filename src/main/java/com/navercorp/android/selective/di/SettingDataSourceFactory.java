/*
 * Provider for SettingDataSource that delegates to DataSourceModule.INSTANCE. create() always
 * returns the same stateless factory. Every get() calls the module and receives a new
 * PushConfigRemoteDataSource.
 */
package com.navercorp.android.selective.di;

import com.navercorp.android.selective.data.source.SettingDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SettingDataSourceFactory implements Factory<SettingDataSource> {
  public static SettingDataSourceFactory create() {
    return SingletonHolder.getInstance();
  }

  public static SettingDataSource provide() {
    // A null result from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideSettingDataSource());
  }

  @Override
  public SettingDataSource get() {
    return provide();
  }

  private static final class SingletonHolder {
    /**
     * The holder defers creating the factory until SingletonHolder is first used by create().
     */
    private static final SettingDataSourceFactory INSTANCE = new SettingDataSourceFactory();

    static SettingDataSourceFactory getInstance() {
      return INSTANCE;
    }
  }
}
