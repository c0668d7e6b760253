/*
 * Despite the class name, builds SaveMyProfileUseCase objects for Dagger. The constructor stores a
 * ProfileEditRepository provider. get() resolves it and passes the repository to newInstance,
 * which constructs the use case.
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
public final class ProfileEditHandlerFactory implements Factory<SaveMyProfileUseCase> {
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public ProfileEditHandlerFactory(Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public SaveMyProfileUseCase get() {
    // Returns a new SaveMyProfileUseCase on every call. Nothing is memoized here.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static ProfileEditHandlerFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new ProfileEditHandlerFactory(profileEditRepositoryProvider);
  }

  /**
   * Takes the repository directly, bypassing the provider.
   */
  public static SaveMyProfileUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new SaveMyProfileUseCase(profileEditRepository);
  }
}
