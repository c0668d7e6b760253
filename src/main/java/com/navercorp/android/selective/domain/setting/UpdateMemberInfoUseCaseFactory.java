/*
 * Creates UpdateMemberInfoUseCase objects for Dagger. The constructor holds a
 * ProfileEditRepository provider. get() resolves that provider and passes the repository to
 * newInstance, which performs the construction.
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
public final class UpdateMemberInfoUseCaseFactory implements Factory<UpdateMemberInfoUseCase> {
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public UpdateMemberInfoUseCaseFactory(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public UpdateMemberInfoUseCase get() {
    // No caching: two calls give two distinct use case objects.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static UpdateMemberInfoUseCaseFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new UpdateMemberInfoUseCaseFactory(profileEditRepositoryProvider);
  }

  /**
   * Builds the use case directly from a repository, with no provider involved.
   */
  public static UpdateMemberInfoUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new UpdateMemberInfoUseCase(profileEditRepository);
  }
}
