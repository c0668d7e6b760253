/*
 * Produces GetPushConfigUseCase objects for Dagger. get() reads a SettingRepository from the
 * provider given to the constructor and passes it to newInstance, which calls the use case
 * constructor.
 */
package com.navercorp.android.selective.domain.setting;

import com.navercorp.android.selective.data.source.SettingRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class GetPushConfigUseCaseFactory implements Factory<GetPushConfigUseCase> {
  private final Provider<SettingRepository> settingRepositoryProvider;

  public GetPushConfigUseCaseFactory(Provider<SettingRepository> settingRepositoryProvider) {
    this.settingRepositoryProvider = settingRepositoryProvider;
  }

  @Override
  public GetPushConfigUseCase get() {
    // Builds a new instance on every call and keeps no reference to it.
    return newInstance(settingRepositoryProvider.get());
  }

  public static GetPushConfigUseCaseFactory create(
      Provider<SettingRepository> settingRepositoryProvider) {
    return new GetPushConfigUseCaseFactory(settingRepositoryProvider);
  }

  /**
   * Usable on its own when a SettingRepository is already available.
   */
  public static GetPushConfigUseCase newInstance(SettingRepository settingRepository) {
    return new GetPushConfigUseCase(settingRepository);
  }
}
