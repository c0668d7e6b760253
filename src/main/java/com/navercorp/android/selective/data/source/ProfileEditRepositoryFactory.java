/*
 * Dagger-generated factory that pairs an IO coroutine dispatcher with a ProfileEditDataSource to
 * build a ProfileEditRepository. Providers are stored at construction and only resolved inside
 * get(), which delegates to newInstance.
 */
package com.navercorp.android.selective.data.source;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * ViewModelScoped is recorded here, unlike in the other repository factories, so Hilt shares one
 * repository within a ViewModel's scope. The factory itself still constructs a new one on every
 * get().
 */
@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata("com.navercorp.android.selective.common.di.IoDispatcher")
@DaggerGenerated
public final class ProfileEditRepositoryFactory implements Factory<ProfileEditRepository> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<ProfileEditDataSource> dataSourceProvider;

  public ProfileEditRepositoryFactory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<ProfileEditDataSource> dataSourceProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ProfileEditRepository get() {
    return newInstance(ioDispatcherProvider.get(), dataSourceProvider.get());
  }

  public static ProfileEditRepositoryFactory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<ProfileEditDataSource> dataSourceProvider) {
    return new ProfileEditRepositoryFactory(ioDispatcherProvider, dataSourceProvider);
  }

  public static ProfileEditRepository newInstance(CoroutineDispatcher ioDispatcher,
      ProfileEditDataSource dataSource) {
    return new ProfileEditRepository(ioDispatcher, dataSource);
  }
}
