/*
 * Produces GetPushConfigsUseCase objects for Dagger. A SettingRepository provider is stored at
 * construction. Each get() resolves it and delegates to newInstance to build the use case.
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
public final class GetPushConfigsUseCaseFactory implements Factory<GetPushConfigsUseCase> {
  private final Provider<SettingRepository> settingRepositoryProvider;

  public GetPushConfigsUseCaseFactory(Provider<SettingRepository> settingRepositoryProvider) {
    this.settingRepositoryProvider = settingRepositoryProvider;
  }

  @Override
  public GetPushConfigsUseCase get() {
    // The repository is resolved at call time, not when the factory is built, so each call may see
    // a different instance.
    return newInstance(settingRepositoryProvider.get());
  }

  public static GetPushConfigsUseCaseFactory create(
      Provider<SettingRepository> settingRepositoryProvider) {
    return new GetPushConfigsUseCaseFactory(settingRepositoryProvider);
  }

  /**
   * Single place where the use case constructor is called.
   */
  public static GetPushConfigsUseCase newInstance(SettingRepository settingRepository) {
    return new GetPushConfigsUseCase(settingRepository);
  }
}
