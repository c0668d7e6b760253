/*
 * Builds ReadNotificationUseCase objects for Dagger. get() pulls a NotificationRepository from the
 * stored provider and passes it to newInstance. newInstance is the only place that calls the use
 * case constructor.
 */
package com.navercorp.android.selective.domain.notification;

import com.navercorp.android.selective.ui.bridge.notification.NotificationRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ReadNotificationUseCaseFactory implements Factory<ReadNotificationUseCase> {
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  public ReadNotificationUseCaseFactory(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
  }

  @Override
  public ReadNotificationUseCase get() {
    // Each call creates a fresh use case. Whatever the provider returns, null included, is passed
    // along unchecked.
    return newInstance(notificationRepositoryProvider.get());
  }

  public static ReadNotificationUseCaseFactory create(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    return new ReadNotificationUseCaseFactory(notificationRepositoryProvider);
  }

  /**
   * Static so it can be used directly with a repository at hand.
   */
  public static ReadNotificationUseCase newInstance(NotificationRepository notificationRepository) {
    return new ReadNotificationUseCase(notificationRepository);
  }
}
