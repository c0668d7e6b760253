/*
 * Supplies ReadAllNotificationReadUseCase objects through Dagger's Factory interface. The
 * constructor keeps a Provider of NotificationRepository. Each get() call pulls a repository from
 * that provider and hands it to newInstance, which calls the use case constructor.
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
public final class ReadAllNotificationReadUseCaseFactory implements Factory<ReadAllNotificationReadUseCase> {
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  public ReadAllNotificationReadUseCaseFactory(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
  }

  @Override
  public ReadAllNotificationReadUseCase get() {
    // Nothing is cached, so every call asks the provider again and builds a new use case.
    return newInstance(notificationRepositoryProvider.get());
  }

  public static ReadAllNotificationReadUseCaseFactory create(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    return new ReadAllNotificationReadUseCaseFactory(notificationRepositoryProvider);
  }

  /**
   * Lets callers that already hold a repository build the use case without a provider.
   */
  public static ReadAllNotificationReadUseCase newInstance(NotificationRepository notificationRepository) {
    return new ReadAllNotificationReadUseCase(notificationRepository);
  }
}
