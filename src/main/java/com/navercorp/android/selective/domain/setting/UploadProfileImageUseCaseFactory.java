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
public final class UploadProfileImageUseCaseFactory implements Factory<UploadProfileImageUseCase> {
  /**
   * The repository is fetched only when get() runs, never when this factory is built.
   */
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public UploadProfileImageUseCaseFactory(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public UploadProfileImageUseCase get() {
    // Each call resolves the provider again and returns a new upload use case. Nothing is cached.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static UploadProfileImageUseCaseFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new UploadProfileImageUseCaseFactory(profileEditRepositoryProvider);
  }

  /**
   * Builds the upload use case directly from a repository that was already resolved.
   */
  public static UploadProfileImageUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new UploadProfileImageUseCase(profileEditRepository);
  }
}
