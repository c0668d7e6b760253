/*
 * Builds BridgeViewModel instances for Dagger from seven providers of use cases, covering profile
 * info, floating notices, new notifications, reading and updating push settings, login status and
 * the content trend graph. create wraps the providers in a factory. get pulls one value from each
 * provider at call time and hands them to newInstance, which calls the view model constructor
 * directly. Because providers are resolved on each get call, the factory holds no view model and
 * no use case between calls.
 */
package com.navercorp.android.selective.ui.bridge;

import com.navercorp.android.selective.domain.bridge.CheckLoginStatusUseCase;
import com.navercorp.android.selective.domain.bridge.GetContentTrendGraphUseCase;
import com.navercorp.android.selective.domain.bridge.GetFloatingNoticeUseCase;
import com.navercorp.android.selective.domain.bridge.GetNewNotificationUseCase;
import com.navercorp.android.selective.domain.bridge.GetProfileInfoUseCase;
import com.navercorp.android.selective.domain.setting.GetPushConfigUseCase;
import com.navercorp.android.selective.domain.setting.UpdatePushConfigUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * get never caches, so each call constructs a new view model.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BridgeViewModelFactory implements Factory<BridgeViewModel> {
  /**
   * Each field holds a provider rather than a value, so the use case is not resolved until get
   * runs.
   */
  private final Provider<GetProfileInfoUseCase> profileInfoUseCaseProvider;

  private final Provider<GetFloatingNoticeUseCase> floatingNoticeUseCaseProvider;

  private final Provider<GetNewNotificationUseCase> newNotificationUseCaseProvider;

  private final Provider<GetPushConfigUseCase> pushConfigUseCaseProvider;

  private final Provider<UpdatePushConfigUseCase> updatePushConfigUseCaseProvider;

  private final Provider<CheckLoginStatusUseCase> checkLoginStatusUseCaseProvider;

  private final Provider<GetContentTrendGraphUseCase> contentTrendGraphUseCaseProvider;

  /**
   * Stores the providers as given, in the same order as the view model constructor's parameters,
   * and get depends on that order when it calls newInstance.
   */
  public BridgeViewModelFactory(Provider<GetProfileInfoUseCase> profileInfoUseCaseProvider,
      Provider<GetFloatingNoticeUseCase> floatingNoticeUseCaseProvider,
      Provider<GetNewNotificationUseCase> newNotificationUseCaseProvider,
      Provider<GetPushConfigUseCase> pushConfigUseCaseProvider,
      Provider<UpdatePushConfigUseCase> updatePushConfigUseCaseProvider,
      Provider<CheckLoginStatusUseCase> checkLoginStatusUseCaseProvider,
      Provider<GetContentTrendGraphUseCase> contentTrendGraphUseCaseProvider) {
    this.profileInfoUseCaseProvider = profileInfoUseCaseProvider;
    this.floatingNoticeUseCaseProvider = floatingNoticeUseCaseProvider;
    this.newNotificationUseCaseProvider = newNotificationUseCaseProvider;
    this.pushConfigUseCaseProvider = pushConfigUseCaseProvider;
    this.updatePushConfigUseCaseProvider = updatePushConfigUseCaseProvider;
    this.checkLoginStatusUseCaseProvider = checkLoginStatusUseCaseProvider;
    this.contentTrendGraphUseCaseProvider = contentTrendGraphUseCaseProvider;
  }

  @Override
  public BridgeViewModel get() {
    // Calls each provider once per view model, in field order. Whether the same use case object
    // comes back each time depends on how that provider is scoped.
    return newInstance(profileInfoUseCaseProvider.get(), floatingNoticeUseCaseProvider.get(), newNotificationUseCaseProvider.get(), pushConfigUseCaseProvider.get(), updatePushConfigUseCaseProvider.get(), checkLoginStatusUseCaseProvider.get(), contentTrendGraphUseCaseProvider.get());
  }

  /**
   * Static way to build the factory, with the same result as the constructor.
   */
  public static BridgeViewModelFactory create(
      Provider<GetProfileInfoUseCase> profileInfoUseCaseProvider,
      Provider<GetFloatingNoticeUseCase> floatingNoticeUseCaseProvider,
      Provider<GetNewNotificationUseCase> newNotificationUseCaseProvider,
      Provider<GetPushConfigUseCase> pushConfigUseCaseProvider,
      Provider<UpdatePushConfigUseCase> updatePushConfigUseCaseProvider,
      Provider<CheckLoginStatusUseCase> checkLoginStatusUseCaseProvider,
      Provider<GetContentTrendGraphUseCase> contentTrendGraphUseCaseProvider) {
    return new BridgeViewModelFactory(profileInfoUseCaseProvider, floatingNoticeUseCaseProvider, newNotificationUseCaseProvider, pushConfigUseCaseProvider, updatePushConfigUseCaseProvider, checkLoginStatusUseCaseProvider, contentTrendGraphUseCaseProvider);
  }

  /**
   * Takes the use cases themselves and passes them in order to the BridgeViewModel constructor, so
   * it builds a view model without any provider.
   */
  public static BridgeViewModel newInstance(GetProfileInfoUseCase profileInfoUseCase,
      GetFloatingNoticeUseCase floatingNoticeUseCase,
      GetNewNotificationUseCase newNotificationUseCase, GetPushConfigUseCase pushConfigUseCase,
      UpdatePushConfigUseCase updatePushConfigUseCase,
      CheckLoginStatusUseCase checkLoginStatusUseCase,
      GetContentTrendGraphUseCase contentsTrendGraphResult) {
    return new BridgeViewModel(profileInfoUseCase, floatingNoticeUseCase, newNotificationUseCase, pushConfigUseCase, updatePushConfigUseCase, checkLoginStatusUseCase, contentsTrendGraphResult);
  }
}
