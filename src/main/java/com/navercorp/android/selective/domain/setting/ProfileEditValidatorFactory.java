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
public final class ProfileEditValidatorFactory implements Factory<FetchMemberUpdateUseCase> {
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public ProfileEditValidatorFactory(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public FetchMemberUpdateUseCase get() {
    // Each call resolves the provider again and returns a new use case. Nothing is cached here.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static ProfileEditValidatorFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new ProfileEditValidatorFactory(profileEditRepositoryProvider);
  }

  /**
   * Builds the use case from a repository that was already resolved.
   */
  public static FetchMemberUpdateUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new FetchMemberUpdateUseCase(profileEditRepository);
  }
}
