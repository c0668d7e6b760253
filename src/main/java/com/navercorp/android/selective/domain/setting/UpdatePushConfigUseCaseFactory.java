/*
 * Supplies UpdatePushConfigUseCase objects to Dagger. get() asks the stored SettingRepository
 * provider for a repository. It then lets newInstance wrap that repository in a new use case.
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
public final class UpdatePushConfigUseCaseFactory implements Factory<UpdatePushConfigUseCase> {
  private final Provider<SettingRepository> settingRepositoryProvider;

  public UpdatePushConfigUseCaseFactory(Provider<SettingRepository> settingRepositoryProvider) {
    this.settingRepositoryProvider = settingRepositoryProvider;
  }

  @Override
  public UpdatePushConfigUseCase get() {
    // Each call yields a separate use case. The provider is queried anew every time.
    return newInstance(settingRepositoryProvider.get());
  }

  public static UpdatePushConfigUseCaseFactory create(
      Provider<SettingRepository> settingRepositoryProvider) {
    return new UpdatePushConfigUseCaseFactory(settingRepositoryProvider);
  }

  /**
   * Static path for callers that hold a SettingRepository already.
   */
  public static UpdatePushConfigUseCase newInstance(SettingRepository settingRepository) {
    return new UpdatePushConfigUseCase(settingRepository);
  }
}
