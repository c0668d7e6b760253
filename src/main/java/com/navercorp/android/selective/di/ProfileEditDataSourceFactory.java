/*
 * Provider for ProfileEditDataSource that delegates to DataSourceModule.INSTANCE. The factory
 * itself is stateless, so create() returns one shared instance. Each get() still asks the module
 * again and so receives a new ProfileRemoteDataSource.
 */
package com.navercorp.android.selective.di;

import com.navercorp.android.selective.data.source.ProfileEditDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ProfileEditDataSourceFactory implements Factory<ProfileEditDataSource> {
  public static ProfileEditDataSourceFactory create() {
    return SingletonHolder.getInstance();
  }

  public static ProfileEditDataSource provide() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideProfileEditDataSource());
  }

  @Override
  public ProfileEditDataSource get() {
    return provide();
  }

  private static final class SingletonHolder {
    /**
     * Initialisation-on-demand holder. The instance is created when create() first loads
     * SingletonHolder.
     */
    private static final ProfileEditDataSourceFactory INSTANCE = new ProfileEditDataSourceFactory();

    static ProfileEditDataSourceFactory getInstance() {
      return INSTANCE;
    }
  }
}
