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
public final class UpdateMemberInfoUseCaseFactory implements Factory<UpdateMemberInfoUseCase> {
  /**
   * The repository is fetched only when get() runs, never when this factory is built.
   */
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public UpdateMemberInfoUseCaseFactory(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public UpdateMemberInfoUseCase get() {
    // Each call resolves the provider again and builds a new use case. Nothing is cached here.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static UpdateMemberInfoUseCaseFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new UpdateMemberInfoUseCaseFactory(profileEditRepositoryProvider);
  }

  /**
   * Builds the use case directly from a repository that was already resolved.
   */
  public static UpdateMemberInfoUseCase newInstance(ProfileEditRepository profileEditRepository) {
    return new UpdateMemberInfoUseCase(profileEditRepository);
  }
}
