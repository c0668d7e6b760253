/*
 * Provider for BridgeDataSource that delegates to DataSourceModule.INSTANCE. The factory holds no
 * state, so create() always hands back one shared instance. No scope is declared, so each get()
 * yields a freshly built data source.
 */
package com.navercorp.android.selective.di;

import com.navercorp.android.selective.data.source.BridgeDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BridgeDataSourceFactory implements Factory<BridgeDataSource> {
  public static BridgeDataSourceFactory create() {
    return SingletonHolder.getInstance();
  }

  public static BridgeDataSource provide() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideBridgeDataSource());
  }

  @Override
  public BridgeDataSource get() {
    return provide();
  }

  private static final class SingletonHolder {
    /**
     * The holder class delays building the instance until create() first touches SingletonHolder.
     */
    private static final BridgeDataSourceFactory INSTANCE = new BridgeDataSourceFactory();

    static BridgeDataSourceFactory getInstance() {
      return INSTANCE;
    }
  }
}
