/*
 * Hands out CheckProfileValidationUseCase objects to Dagger. The stored provider of
 * ProfileEditRepository is read only inside get(). get() feeds the result to newInstance, which
 * wraps it in a new use case, so the repository is looked up lazily, once per request.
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
public final class CheckProfileValidationUseCaseFactory implements Factory<CheckProfileValidationUseCase> {
  private final Provider<ProfileEditRepository> profileEditRepositoryProvider;

  public CheckProfileValidationUseCaseFactory(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    this.profileEditRepositoryProvider = profileEditRepositoryProvider;
  }

  @Override
  public CheckProfileValidationUseCase get() {
    // A new use case per call. The provider is consulted every time rather than once in the
    // constructor.
    return newInstance(profileEditRepositoryProvider.get());
  }

  public static CheckProfileValidationUseCaseFactory create(
      Provider<ProfileEditRepository> profileEditRepositoryProvider) {
    return new CheckProfileValidationUseCaseFactory(profileEditRepositoryProvider);
  }

  /**
   * Direct construction path that needs no provider.
   */
  public static CheckProfileValidationUseCase newInstance(
      ProfileEditRepository profileEditRepository) {
    return new CheckProfileValidationUseCase(profileEditRepository);
  }
}
