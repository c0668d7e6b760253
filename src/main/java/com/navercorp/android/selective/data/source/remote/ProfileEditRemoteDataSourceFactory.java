/*
 * Dagger-generated factory producing ProfileRemoteDataSource through its no-argument constructor,
 * a new one on each get() or newInstance() call. create() returns the single factory held by
 * InstanceHolder, created on first access to that holder class.
 */
package com.navercorp.android.selective.data.source.remote;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ProfileEditRemoteDataSourceFactory implements Factory<ProfileRemoteDataSource> {
  @Override
  public ProfileRemoteDataSource get() {
    return newInstance();
  }

  public static ProfileEditRemoteDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProfileRemoteDataSource newInstance() {
    return new ProfileRemoteDataSource();
  }

  private static final class InstanceHolder {
    private static final ProfileEditRemoteDataSourceFactory INSTANCE = new ProfileEditRemoteDataSourceFactory();
  }
}
