/*
 * Dagger-generated factory whose get() and newInstance() build a new PushConfigRemoteDataSource
 * each time, with no dependencies to resolve. create() hands out the one factory kept in
 * InstanceHolder, which the class-initialization rules create lazily and only once.
 */
package com.navercorp.android.selective.data.source.remote;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PrompterRemoteDataSourceFactory implements Factory<PushConfigRemoteDataSource> {
  @Override
  public PushConfigRemoteDataSource get() {
    return newInstance();
  }

  public static PrompterRemoteDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PushConfigRemoteDataSource newInstance() {
    return new PushConfigRemoteDataSource();
  }

  private static final class InstanceHolder {
    private static final PrompterRemoteDataSourceFactory INSTANCE = new PrompterRemoteDataSourceFactory();
  }
}
