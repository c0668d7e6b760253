/*
 * Builds ProfileImageResetUseCase objects for Dagger, whatever the class name suggests. A
 * ProfileEditRepository provider is kept from construction. get() turns it into a repository and
 * then a use case through newInstance.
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
public final class ProfileEditUseCaseFactory implements Factory<ProfileImageResetUseCase> {
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public ProfileEditUseCaseFactory(Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public ProfileImageResetUseCase get() {
    // Each call creates a fresh ProfileImageResetUseCase from a freshly requested repository.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static ProfileEditUseCaseFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new ProfileEditUseCaseFactory(profileEditRepositoryProvider);
  }

  /**
   * Static constructor wrapper, callable without a factory.
   */
  public static ProfileImageResetUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new ProfileImageResetUseCase(profileEditRepository);
  }
}
