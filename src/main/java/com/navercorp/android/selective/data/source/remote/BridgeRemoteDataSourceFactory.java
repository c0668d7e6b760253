/*
 * Dagger-generated factory for the dependency-free BridgeRemoteDataSource. create() returns one
 * shared factory held in a nested holder class, which the JVM initializes lazily and thread-safely
 * on first use. get() and newInstance() each construct a new data source.
 */
package com.navercorp.android.selective.data.source.remote;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BridgeRemoteDataSourceFactory implements Factory<BridgeRemoteDataSource> {
  @Override
  public BridgeRemoteDataSource get() {
    return newInstance();
  }

  public static BridgeRemoteDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BridgeRemoteDataSource newInstance() {
    return new BridgeRemoteDataSource();
  }

  private static final class InstanceHolder {
    private static final BridgeRemoteDataSourceFactory INSTANCE = new BridgeRemoteDataSourceFactory();
  }
}
