/*
 * Supplies FetchMemberUpdateUseCase objects to Dagger, not a validator as the name suggests. The
 * stored provider yields a ProfileEditRepository on each get(). That repository goes through
 * newInstance into the use case constructor.
 */
package com.navercorp.android.selective.domain.setting;

import com.navercorp.android.selective.data.source.ProfileEditRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ProfileEditValidatorFactory implements Factory<FetchMemberUpdateUseCase> {
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public ProfileEditValidatorFactory(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public FetchMemberUpdateUseCase get() {
    // Resolves the repository per call and returns a new FetchMemberUpdateUseCase each time.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static ProfileEditValidatorFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new ProfileEditValidatorFactory(profileEditRepositoryProvider);
  }

  /**
   * Entry point for building the use case from an existing repository.
   */
  public static FetchMemberUpdateUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new FetchMemberUpdateUseCase(profileEditRepository);
  }
}
