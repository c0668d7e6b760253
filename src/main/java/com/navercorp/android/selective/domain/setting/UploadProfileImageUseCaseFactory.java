/*
 * Produces UploadProfileImageUseCase objects for Dagger. A ProfileEditRepository provider is
 * captured at construction. get() resolves it at request time and passes the repository to
 * newInstance, which calls the use case constructor.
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
public final class UploadProfileImageUseCaseFactory implements Factory<UploadProfileImageUseCase> {
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public UploadProfileImageUseCaseFactory(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public UploadProfileImageUseCase get() {
    // A fresh UploadProfileImageUseCase is built on every call from whatever the provider returns.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static UploadProfileImageUseCaseFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new UploadProfileImageUseCaseFactory(profileEditRepositoryProvider);
  }

  /**
   * Construction helper usable without going through a provider.
   */
  public static UploadProfileImageUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new UploadProfileImageUseCase(profileEditRepository);
  }
}
