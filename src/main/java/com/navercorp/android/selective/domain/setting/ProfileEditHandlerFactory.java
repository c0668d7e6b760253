package com.navercorp.android.selective.domain.setting;

import com.navercorp.android.selective.data.source.ProfileEditRepository;

import dagger.internal.e_2;
import dagger.internal.Factory;
import dagger.internal.q_2;
import dagger.internal.r_2;

import javax.inject.Provider;

@e_2
@q_2
@r_2
public final class ProfileEditHandlerFactory implements Factory<SaveMyProfileUseCase> {
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public ProfileEditHandlerFactory(Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public SaveMyProfileUseCase get() {
    // Each call resolves the provider again and returns a new use case. No instance is cached.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static ProfileEditHandlerFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new ProfileEditHandlerFactory(profileEditRepositoryProvider);
  }

  /**
   * Builds the save use case from a repository that was already resolved.
   */
  public static SaveMyProfileUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new SaveMyProfileUseCase(profileEditRepository);
  }
}
