/*
 * Builds the app's dependency graph as a tree of nested component objects, with a singleton at the
 * root and activity-retained, activity, fragment and view levels below it, plus view-model and
 * service components. Each builder receives its parent implementations through its constructor, so
 * lower levels can reach the singleton's memoized MemberApi and Long providers. View models are
 * built on demand by a SwitchingProvider that chooses what to construct by an integer id and
 * assembles fresh use cases and repositories for each request. An activity publishes the set of
 * view-model keys together with a builder for a new ViewModelComponentImpl, whose map links class
 * names to providers. The activity, fragment and application inject methods have empty bodies.
 */
package com.navercorp.android.selective;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.navercorp.android.selective.common.di.CoroutinesScopesModule;
import com.navercorp.android.selective.common.di.CoroutinesScopesModule_ProvidesIoDispatcherFactory;
import com.navercorp.android.selective.data.source.BridgeRepository;
import com.navercorp.android.selective.data.source.ProfileEditRepository;
import com.navercorp.android.selective.data.source.SettingRepository;
import com.navercorp.android.selective.di.BridgeDataSourceFactory;
import com.navercorp.android.selective.di.DataSourceModule;
import com.navercorp.android.selective.di.ConfigModule;
import com.navercorp.android.selective.di.MemberApiFactory;
import com.navercorp.android.selective.di.ApiModule;
import com.navercorp.android.selective.di.ProfileEditDataSourceFactory;
import com.navercorp.android.selective.di.SettingDataSourceFactory;
import com.navercorp.android.selective.domain.bridge.CheckLoginStatusUseCase;
import com.navercorp.android.selective.domain.bridge.GetContentTrendGraphUseCase;
import com.navercorp.android.selective.domain.bridge.GetFloatingNoticeUseCase;
import com.navercorp.android.selective.domain.bridge.GetNewNotificationUseCase;
import com.navercorp.android.selective.domain.bridge.GetProfileInfoUseCase;
import com.navercorp.android.selective.domain.notification.ReadAllNotificationReadUseCase;
import com.navercorp.android.selective.domain.notification.ReadNotificationUseCase;
import com.navercorp.android.selective.domain.setting.CheckProfileValidationUseCase;
import com.navercorp.android.selective.domain.setting.FetchMemberUpdateUseCase;
import com.navercorp.android.selective.domain.setting.GetPushConfigUseCase;
import com.navercorp.android.selective.domain.setting.GetPushConfigsUseCase;
import com.navercorp.android.selective.domain.setting.ProfileImageResetUseCase;
import com.navercorp.android.selective.domain.setting.SaveMyProfileUseCase;
import com.navercorp.android.selective.domain.setting.UpdateMemberInfoUseCase;
import com.navercorp.android.selective.domain.setting.UpdatePushConfigUseCase;
import com.navercorp.android.selective.domain.setting.UploadProfileImageUseCase;
import com.navercorp.android.selective.retrofit.api.selective.MemberApi;
import com.navercorp.android.selective.ui.bridge.BridgeComposeFragment;
import com.navercorp.android.selective.ui.bridge.BridgeViewModel;
import com.navercorp.android.selective.ui.bridge.BridgeViewModelKeySetProvider;
import com.navercorp.android.selective.ui.bridge.notification.NotificationFragment;
import com.navercorp.android.selective.ui.bridge.notification.NotificationRepository;
import com.navercorp.android.selective.ui.bridge.notification.NotificationViewModel;
import com.navercorp.android.selective.ui.bridge.notification.ViewModelKeySetFactory;
import com.navercorp.android.selective.ui.initchannelname.ChannelNameRepository;
import com.navercorp.android.selective.ui.initchannelname.ChannelNameSettingFragment;
import com.navercorp.android.selective.ui.initchannelname.ChannelNameSettingViewModel;
import com.navercorp.android.selective.ui.initchannelname.ChannelNameSettingViewModelKeySetProvider;
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity;
import com.navercorp.android.selective.ui.push.PushSchemeActivity;
import com.navercorp.android.selective.ui.push.PushSchemeViewModel;
import com.navercorp.android.selective.ui.push.PushSchemeViewModelKeySetProvider;
import com.navercorp.android.selective.ui.setting.SettingFragment;
import com.navercorp.android.selective.ui.setting.SettingFragmentViewModel;
import com.navercorp.android.selective.ui.setting.SettingViewModelKeySetProvider;
import com.navercorp.android.selective.ui.setting.profileedit.ProfileEditFragment;
import com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel;
import com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModelKeySetProvider;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Not instantiable; builder and create are the ways in, and each resulting build makes an
 * independent singleton graph with its own cached providers.
 */
@DaggerGenerated
public final class DaggerSelectiveComponent {
    private DaggerSelectiveComponent() {
    }

    /**
     * Returns a new builder on each call; unset modules are replaced by defaults only when build
     * runs.
     */
    public static DaggerSelectiveComponentBuilder builder() {
        return new DaggerSelectiveComponentBuilder();
    }

    /**
     * Same as builder().build() with nothing set, so ConfigModule and ApiModule fall back to
     * new default instances.
     */
    public static HiltComponents.SingletonComponent create() {
        return new DaggerSelectiveComponentBuilder().build();
    }

    /**
     * Gathers the one required Activity. build throws IllegalStateException through
     * checkBuilderRequirement if activity was never called.
     */
    private static final class ActivityComponentBuilder implements HiltComponents.ActivityComponent.Builder {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private Activity activity;

        private ActivityComponentBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // A null activity throws NullPointerException here, before build is reached.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public HiltComponents.ActivityComponent build() {
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            // The new component keeps the same singleton and retained parents that this builder
            // was given.
            return new ActivityComponentImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.activity);
        }
    }

    /**
     * Needs nothing beyond the singleton, so build has no precondition to fail. Each build yields
     * a new retained component with its own cached lifecycle.
     */
    private static final class ActivityRetainedComponentBuilder implements HiltComponents.ActivityRetainedComponent.Builder {
        private final SingletonComponentImpl singletonComponentImpl;

        private ActivityRetainedComponentBuilder(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
        }

        @Override
        public HiltComponents.ActivityRetainedComponent build() {
            // Passes the singleton through so the retained component and everything below it share
            // one MemberApi and one Long.
            return new ActivityRetainedComponentImpl(this.singletonComponentImpl);
        }
    }

    /**
     * Per-activity component that holds only references to its ancestors and passes them to the
     * view-model, view and fragment builders it creates.
     */
    private static final class ActivityComponentImpl extends HiltComponents.ActivityComponent {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl self = this;

        private ActivityComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        /**
         * Pairs the key set with a fresh ViewModelComponentBuilder. The keys name the view models
         * this builder can create, and the builder makes one ViewModelComponentImpl per request.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(this.getViewModelKeys(), new ViewModelComponentBuilder(this.singletonComponentImpl, this.activityRetainedComponentImpl));
        }

        @Override
        public Set<String> getViewModelKeys() {
            // Six keys come from the providers, followed by an empty varargs array. ImmutableSet
            // drops duplicates, so two providers returning the same string would leave fewer than
            // six members.
            return ImmutableSet.of(BridgeViewModelKeySetProvider.provideKeySet(), ChannelNameSettingViewModelKeySetProvider.provideKey(), ViewModelKeySetFactory.provideKeySet(), ProfileEditViewModelKeySetProvider.keySet(), PushSchemeViewModelKeySetProvider.provideKey(), SettingViewModelKeySetProvider.keySet(), new String[0]);
        }

        @Override
        public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
            // Returns a new builder on each call. The caller must set both SavedStateHandle and
            // ViewModelLifecycle before build.
            return new ViewModelComponentBuilder(this.singletonComponentImpl, this.activityRetainedComponentImpl);
        }

        @Override
        public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
            // Passes self so that views built under this activity keep a reference to this
            // activity's component.
            return new ViewComponentBuilder(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self);
        }

        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            // Fragments built from here receive this activity as their parent. Their view-model
            // factory later delegates back to this component.
            return new FragmentComponentBuilder(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self);
        }

        /**
         * Empty body, so MainHomeActivity receives no field injection from this component.
         */
        @Override
        public void inject(MainHomeActivity mainHomeActivity) {
        }

        /**
         * Empty body, as with MainHomeActivity. PushSchemeActivity gets its view model through the
         * key set and map, not through this method.
         */
        @Override
        public void inject(PushSchemeActivity pushSchemeActivity) {
        }
    }

    /**
     * Both setters reject null with NullPointerException. build checks SavedStateHandle first and
     * then the lifecycle, throwing IllegalStateException for the first one that is missing.
     */
    private static final class ViewModelComponentBuilder implements HiltComponents.ViewModelComponent.Builder {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelComponentBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public HiltComponents.ViewModelComponent build() {
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            // The lifecycle goes into the constructor but is used only as an argument to
            // initialize. The handle is stored for case 3.
            return new ViewModelComponentImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.savedStateHandle, this.viewModelLifecycle);
        }
    }

    private static final class ViewComponentBuilder implements HiltComponents.ViewComponent.Builder {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private View view;

        private ViewComponentBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public ViewComponentBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltComponents.ViewComponent build() {
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewComponentImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.view);
        }
    }

    /**
     * One instance per view-model request. It holds the SavedStateHandle that ProfileEditViewModel
     * needs and seven provider fields, all filled by initialize in the constructor.
     */
    private static final class ViewModelComponentImpl extends HiltComponents.ViewModelComponent {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final SavedStateHandle savedStateHandle;
        private final ViewModelComponentImpl self = this;
        private Provider<BridgeViewModel> bridgeViewModelProvider;
        private Provider<ChannelNameSettingViewModel> channelNameSettingViewModelProvider;
        private Provider<NotificationViewModel> notificationViewModelProvider;
        private Provider<ProfileEditRepository> profileEditRepositoryProvider;
        private Provider<ProfileEditViewModel> profileEditViewModelProvider;
        private Provider<PushSchemeViewModel> pushSchemeViewModelProvider;
        private Provider<SettingFragmentViewModel> settingFragmentViewModelProvider;

        private ViewModelComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycleProvider) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.savedStateHandle = savedStateHandle;
            // Must run after savedStateHandle is assigned and before any provider is used, because
            // every provider field stays null until this call.
            this.initialize(savedStateHandle, viewModelLifecycleProvider);
        }

        /**
         * Builds a new NotificationRepository on each call, so the two use cases given to
         * NotificationViewModel in case 2 hold separate repositories.
         */
        private ReadAllNotificationReadUseCase createReadAllNotificationReadUseCase() {
            return new ReadAllNotificationReadUseCase(new NotificationRepository());
        }

        private ReadNotificationUseCase createReadNotificationUseCase() {
            return new ReadNotificationUseCase(new NotificationRepository());
        }

        /**
         * Gets its own BridgeRepository, separate from the other four bridge use cases in
         * BridgeViewModel.
         */
        private CheckLoginStatusUseCase createCheckLoginStatusUseCase() {
            return new CheckLoginStatusUseCase(this.createBridgeRepository());
        }

        private SettingRepository createSettingRepository() {
            // Builds a new SettingRepository from the IO dispatcher and the setting data source on
            // each call. Case 0 therefore ends up with two setting repositories and case 6 with
            // three.
            return new SettingRepository(CoroutinesScopesModule_ProvidesIoDispatcherFactory.providesIoDispatcher(), SettingDataSourceFactory.provide());
        }

        private GetPushConfigUseCase createGetPushConfigUseCase() {
            return new GetPushConfigUseCase(this.createSettingRepository());
        }

        private UpdatePushConfigUseCase createUpdatePushConfigUseCase() {
            return new UpdatePushConfigUseCase(this.createSettingRepository());
        }

        private GetPushConfigsUseCase createGetPushConfigsUseCase() {
            return new GetPushConfigsUseCase(this.createSettingRepository());
        }

        private BridgeRepository createBridgeRepository() {
            // Builds a new BridgeRepository on each call. Of the seven use cases in case 0, five
            // get their own bridge repository: profile info, floating notice, new notification,
            // login status and content trend.
            return new BridgeRepository(CoroutinesScopesModule_ProvidesIoDispatcherFactory.providesIoDispatcher(), BridgeDataSourceFactory.provide());
        }

        private GetProfileInfoUseCase createGetProfileInfoUseCase() {
            return new GetProfileInfoUseCase(this.createBridgeRepository());
        }

        private GetFloatingNoticeUseCase createFloatingNoticeUseCase() {
            return new GetFloatingNoticeUseCase(this.createBridgeRepository());
        }

        private GetNewNotificationUseCase createGetNewNotificationUseCase() {
            return new GetNewNotificationUseCase(this.createBridgeRepository());
        }

        /**
         * Unlike the bridge and setting helpers, the six profile-edit use cases read the same
         * profileEditRepositoryProvider field and do not construct a repository themselves.
         * Whether they get one shared instance depends on dagger.internal.DoubleCheck.provider in initialize.
         */
        private CheckProfileValidationUseCase createCheckProfileValidationUseCase() {
            // The first get on the cached provider runs case 4. Every later get in this component
            // returns that same repository.
            return new CheckProfileValidationUseCase((ProfileEditRepository) this.profileEditRepositoryProvider.get());
        }

        private UpdateMemberInfoUseCase createUpdateMemberInfoUseCase() {
            return new UpdateMemberInfoUseCase((ProfileEditRepository) this.profileEditRepositoryProvider.get());
        }

        private UploadProfileImageUseCase createUploadProfileImageUseCase() {
            return new UploadProfileImageUseCase((ProfileEditRepository) this.profileEditRepositoryProvider.get());
        }

        private SaveMyProfileUseCase createUpdateProfileUseCase() {
            // Supplies SaveMyProfileUseCase, the first argument to ProfileEditViewModel in case 3.
            return new SaveMyProfileUseCase((ProfileEditRepository) this.profileEditRepositoryProvider.get());
        }

        private GetContentTrendGraphUseCase createContentTrendGraphUseCase() {
            // The fifth bridge-backed use case in case 0, passed last to BridgeViewModel.
            return new GetContentTrendGraphUseCase(this.createBridgeRepository());
        }

        private FetchMemberUpdateUseCase createProfileEditUseCase() {
            // Supplies FetchMemberUpdateUseCase, the third argument in case 3.
            return new FetchMemberUpdateUseCase((ProfileEditRepository) this.profileEditRepositoryProvider.get());
        }

        private ProfileImageResetUseCase createSettingInfoUseCase() {
            // Supplies ProfileImageResetUseCase, the sixth argument in case 3, just before the
            // SavedStateHandle.
            return new ProfileImageResetUseCase((ProfileEditRepository) this.profileEditRepositoryProvider.get());
        }

        /**
         * Reads the singleton's providers directly. The MemberApi comes from singleton
         * SwitchingProvider id 0, built from ApiModule. The Long comes from id 1,
         * ConfigModule.provideConfigValue().
         */
        private ChannelNameRepository createChannelNameSettingDependency() {
            // Both singleton providers are cached, so every ChannelNameRepository in one singleton
            // graph receives the same MemberApi instance and the same Long, even across separate
            // view-model components.
            return new ChannelNameRepository((MemberApi) this.singletonComponentImpl.memberApiProvider.get(), (Long) this.singletonComponentImpl.longProvider.get());
        }

        /**
         * Each id is a case label in SwitchingProvider.get, not a position. The repository is 4
         * and ProfileEditViewModel is 3 even though the repository is assigned first. If an id
         * changes without its case, get() returns the wrong type, and a ClassCastException appears
         * where the result is used. Only the repository provider goes through
         * dagger.internal.DoubleCheck.provider.
         */
        private void initialize(final SavedStateHandle savedStateHandle, final ViewModelLifecycle viewModelLifecycleProvider) {
            // Unwrapped providers build a new object on every get. The component itself does not
            // cache BridgeViewModel.
            this.bridgeViewModelProvider = new SwitchingProvider<>(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self, 0);
            this.channelNameSettingViewModelProvider = new SwitchingProvider<>(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self, 1);
            this.notificationViewModelProvider = new SwitchingProvider<>(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self, 2);
            // The DoubleCheck wrapper caches per ViewModelComponentImpl. The six use cases of one
            // ProfileEditViewModel share one repository, while two separate view-model components
            // get two repositories.
            this.profileEditRepositoryProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self, 4));
            this.profileEditViewModelProvider = new SwitchingProvider<>(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self, 3);
            this.pushSchemeViewModelProvider = new SwitchingProvider<>(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self, 5);
            // Id 6 is the last case. An id outside 0 to 6 reaches the default branch and throws
            // AssertionError on the first get.
            this.settingFragmentViewModelProvider = new SwitchingProvider<>(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.self, 6);
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // Keys are fully qualified class names, with six puts matching the expected size.
            // build throws IllegalArgumentException on a duplicate key. The raw Provider casts let
            // typed providers enter a Provider<ViewModel> map despite invariant generics. The
            // repository provider is not added to the map.
            return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(6).put("com.navercorp.android.selective.ui.bridge.BridgeViewModel", (Provider) this.bridgeViewModelProvider).put("com.navercorp.android.selective.ui.initchannelname.ChannelNameSettingViewModel", (Provider) this.channelNameSettingViewModelProvider).put("com.navercorp.android.selective.ui.bridge.notification.NotificationViewModel", (Provider) this.notificationViewModelProvider).put("com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModel", (Provider) this.profileEditViewModelProvider).put("com.navercorp.android.selective.ui.push.PushSchemeViewModel", (Provider) this.pushSchemeViewModelProvider).put("com.navercorp.android.selective.ui.setting.SettingFragmentViewModel", (Provider) this.settingFragmentViewModelProvider).build();
        }

        /**
         * One class serves all seven bindings of this component. Each instance fixes its id at
         * construction, and get builds a new object for that id on every call.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonComponentImpl singletonComponentImpl;
            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
            private final ViewModelComponentImpl viewModelComponentImpl;
            private final int id;

            SwitchingProvider(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.singletonComponentImpl = singletonComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                switch (this.id) {
                    case 0:
                        // The argument order must match BridgeViewModel's constructor: profile
                        // info, floating notice, new notification, get and update push config,
                        // login status, then content trend. Each call creates seven new use cases.
                        return (T) new BridgeViewModel(this.viewModelComponentImpl.createGetProfileInfoUseCase(), this.viewModelComponentImpl.createFloatingNoticeUseCase(), this.viewModelComponentImpl.createGetNewNotificationUseCase(), this.viewModelComponentImpl.createGetPushConfigUseCase(), this.viewModelComponentImpl.createUpdatePushConfigUseCase(), this.viewModelComponentImpl.createCheckLoginStatusUseCase(), this.viewModelComponentImpl.createContentTrendGraphUseCase());
                    case 1:
                        return (T) new ChannelNameSettingViewModel(this.viewModelComponentImpl.createChannelNameSettingDependency());
                    case 2:
                        return (T) new NotificationViewModel(this.viewModelComponentImpl.createReadAllNotificationReadUseCase(), this.viewModelComponentImpl.createReadNotificationUseCase());
                    case 3:
                        // The six use cases obtain the repository through the cached provider, so
                        // they share it. The handle passed last is the one given to
                        // ViewModelComponentBuilder.
                        return (T) new ProfileEditViewModel(this.viewModelComponentImpl.createUpdateProfileUseCase(), this.viewModelComponentImpl.createUploadProfileImageUseCase(), this.viewModelComponentImpl.createProfileEditUseCase(), this.viewModelComponentImpl.createUpdateMemberInfoUseCase(), this.viewModelComponentImpl.createCheckProfileValidationUseCase(), this.viewModelComponentImpl.createSettingInfoUseCase(), this.viewModelComponentImpl.savedStateHandle);
                    case 4:
                        // Reached only through the DoubleCheck wrapper from initialize, so in
                        // practice it runs once per view-model component.
                        return (T) new ProfileEditRepository(CoroutinesScopesModule_ProvidesIoDispatcherFactory.providesIoDispatcher(), ProfileEditDataSourceFactory.provide());
                    case 5:
                        // Builds its own NotificationRepository through
                        // createReadNotificationUseCase, separate from any
                        // NotificationViewModel's.
                        return (T) new PushSchemeViewModel(this.viewModelComponentImpl.createReadNotificationUseCase());
                    case 6:
                        // Three use cases, each with a new SettingRepository, so nothing is shared
                        // among them.
                        return (T) new SettingFragmentViewModel(this.viewModelComponentImpl.createGetPushConfigsUseCase(), this.viewModelComponentImpl.createGetPushConfigUseCase(), this.viewModelComponentImpl.createUpdatePushConfigUseCase());
                    default:
                        // The id is the AssertionError's detail value, which shows which unmatched
                        // id was requested.
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Owns one ActivityRetainedLifecycle, cached so that every getActivityRetainedLifecycle on
     * this instance returns the same object. It creates activity builders that take this component
     * as their parent.
     */
    private static final class ActivityRetainedComponentImpl extends HiltComponents.ActivityRetainedComponent {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl self = this;
        private Provider<ActivityRetainedLifecycle> lifecycleProvider;

        private ActivityRetainedComponentImpl(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            // initialize must run here, because getActivityRetainedLifecycle reads
            // lifecycleProvider without a null check.
            this.initialize();
        }

        private void initialize() {
            this.lifecycleProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(this.singletonComponentImpl, this.self, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The first call creates the lifecycle through case 0 of the inner provider. Later
            // calls return the cached object.
            return this.lifecycleProvider.get();
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            // Passes self, so every activity built from this builder shares this retained
            // component and its lifecycle.
            return new ActivityComponentBuilder(this.singletonComponentImpl, this.self);
        }

        /**
         * Serves one binding, id 0. Any other id throws AssertionError on get.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonComponentImpl singletonComponentImpl;
            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
            private final int id;

            SwitchingProvider(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.singletonComponentImpl = singletonComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                if (this.id == 0) {
                    // Only creates the lifecycle object. Caching comes from the DoubleCheck
                    // wrapper in initialize, not from this branch.
                    return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                } else {
                    throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Holds only the singleton reference and declares no injection methods.
     */
    private static final class ServiceComponentImpl extends HiltComponents.ServiceComponent {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ServiceComponentImpl self = this;

        private ServiceComponentImpl(SingletonComponentImpl singletonComponentImpl, Service service) {
            this.singletonComponentImpl = singletonComponentImpl;
        }
    }

    /**
     * Requires a non-null Service before build, which otherwise throws IllegalStateException.
     */
    private static final class ServiceComponentBuilder implements HiltComponents.ServiceComponent.Builder {
        private final SingletonComponentImpl singletonComponentImpl;
        private Service service;

        private ServiceComponentBuilder(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
        }

        @Override
        public ServiceComponentBuilder service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public HiltComponents.ServiceComponent build() {
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ServiceComponentImpl(this.singletonComponentImpl, this.service);
        }
    }

    /**
     * Carries the singleton, retained and activity parents and requires one non-null Fragment
     * before build.
     */
    private static final class FragmentComponentBuilder implements HiltComponents.FragmentComponent.Builder {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private Fragment fragment;

        private FragmentComponentBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public HiltComponents.FragmentComponent build() {
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentComponentImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragment);
        }
    }

    /**
     * Holds references to its three ancestors and declares nothing of its own.
     */
    private static final class ViewComponentImpl extends HiltComponents.ViewComponent {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final ViewComponentImpl self = this;

        private ViewComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, View view) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }
    }

    /**
     * Per-fragment component. It shares its host activity's parents and delegates view-model
     * creation to that activity.
     */
    private static final class FragmentComponentImpl extends HiltComponents.FragmentComponent {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final FragmentComponentImpl self = this;

        private FragmentComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, Fragment fragment) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call builds a new factory through the activity, with a new
            // ViewModelComponentBuilder, so a fragment's view models draw on the same key set and
            // retained parent as its activity.
            return this.activityComponentImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Passes self together with the activity and its ancestors, so views in a fragment can
            // reach every level above them.
            return new ViewFragmentComponentBuilder(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.self);
        }

        /**
         * This and the four fragment injectors that follow have empty bodies, so these fragments
         * receive no field injection from this component.
         */
        @Override
        public void injectFragment(SettingFragment settingFragment) {
        }

        @Override
        public void injectFragment(ProfileEditFragment profileEditFragment) {
        }

        @Override
        public void injectFragment(BridgeComposeFragment bridgeComposeFragment) {
        }

        @Override
        public void inject(ChannelNameSettingFragment channelNameSettingFragment) {
        }

        @Override
        public void injectNotificationFragment(NotificationFragment notificationFragment) {
        }
    }

    /**
     * Builder for views inside a fragment. It carries all four ancestors and requires a non-null
     * View before build.
     */
    private static final class ViewFragmentComponentBuilder implements HiltComponents.ViewWithFragmentComponent.Builder {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final FragmentComponentImpl fragmentComponentImpl;
        private View view;

        private ViewFragmentComponentBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
            this.fragmentComponentImpl = fragmentComponentImpl;
        }

        @Override
        public ViewFragmentComponentBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltComponents.ViewWithFragmentComponent build() {
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewFragmentComponentImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragmentComponentImpl, this.view);
        }
    }

    /**
     * Holds references to all four ancestors and declares no injection methods.
     */
    private static final class ViewFragmentComponentImpl extends HiltComponents.ViewWithFragmentComponent {
        private final SingletonComponentImpl singletonComponentImpl;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final FragmentComponentImpl fragmentComponentImpl;
        private final ViewFragmentComponentImpl self = this;

        private ViewFragmentComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl, View view) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
            this.fragmentComponentImpl = fragmentComponentImpl;
        }
    }

    /**
     * Keeps only ConfigModule and ApiModule, which supply the singleton's Long and MemberApi
     * providers.
     */
    public static final class DaggerSelectiveComponentBuilder {
        private ConfigModule managerModule;
        private ApiModule networkModule;

        private DaggerSelectiveComponentBuilder() {
        }

        /**
         * Checks for null and then discards the module, so passing one changes nothing in the
         * graph.
         */
        @Deprecated
        public DaggerSelectiveComponentBuilder applicationContextModule(ApplicationContextModule applicationContextModule) {
            Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Like applicationContextModule, it only checks for null. The IO dispatcher is obtained
         * through a static factory call, not from this module.
         */
        @Deprecated
        public DaggerSelectiveComponentBuilder setCoroutinesScopesModule(CoroutinesScopesModule coroutinesScopesModule) {
            Preconditions.checkNotNull(coroutinesScopesModule);
            return this;
        }

        /**
         * Only checks for null. Data sources come from static provide calls on their factories.
         */
        @Deprecated
        public DaggerSelectiveComponentBuilder setDataSourceModule(DataSourceModule dataSourceModule) {
            Preconditions.checkNotNull(dataSourceModule);
            return this;
        }

        /**
         * Stores the ConfigModule whose provideConfigValue backs the singleton Long. A second call
         * replaces the first, and null throws NullPointerException.
         */
        public DaggerSelectiveComponentBuilder setManagerModule(ConfigModule managerModule) {
            this.managerModule = Preconditions.checkNotNull(managerModule);
            return this;
        }

        /**
         * Stores the ApiModule passed to MemberApiFactory.provide in the singleton's case 0. A
         * later call overwrites it.
         */
        public DaggerSelectiveComponentBuilder setNetworkModule(ApiModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        /**
         * Only checks for null and keeps nothing. getDisableFragmentGetContextFix returns an empty
         * set regardless of this call.
         */
        @Deprecated
        public DaggerSelectiveComponentBuilder setFragmentGetContextFixModule(HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule fragmentGetContextFixModule) {
            Preconditions.checkNotNull(fragmentGetContextFixModule);
            return this;
        }

        /**
         * Defaults created on the first build are stored in the builder, so a second build reuses
         * the same module instances. Each build still makes a new SingletonComponentImpl with its
         * own cached MemberApi and Long.
         */
        public HiltComponents.SingletonComponent build() {
            if (this.managerModule == null) {
                this.managerModule = new ConfigModule();
            }

            if (this.networkModule == null) {
                this.networkModule = new ApiModule();
            }

            return new SingletonComponentImpl(this.managerModule, this.networkModule);
        }
    }

    /**
     * Root of the graph. It holds the two modules and two cached providers that every lower
     * component reaches through its singletonComponentImpl reference.
     */
    private static final class SingletonComponentImpl extends HiltComponents.SingletonComponent {
        private final ConfigModule managerModule;
        private final ApiModule networkModule;
        private final SingletonComponentImpl self = this;
        private Provider<Long> longProvider;
        private Provider<MemberApi> memberApiProvider;

        private SingletonComponentImpl(ConfigModule managerModule, ApiModule networkModule) {
            this.networkModule = networkModule;
            this.managerModule = managerModule;
            // Creates the providers only. The module fields are read when get first runs, not
            // during construction.
            this.initialize(managerModule, networkModule);
        }

        private void initialize(final ConfigModule managerModule, final ApiModule networkModule) {
            // DoubleCheck caches the first result, so MemberApiFactory.provide runs once per
            // singleton graph. Id 0 must match case 0 of the inner get.
            this.memberApiProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(this.self, 0));
            // Cached the same way, so provideConfigValue runs once per singleton graph and later
            // reads return the stored Long.
            this.longProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(this.self, 1));
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Returns an empty set, so no element is contributed here.
            return ImmutableSet.of();
        }

        @Override
        public void injectApplication(BaseApplication baseApplication) {
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call returns a new builder, and each of its builds makes a separate retained
            // component with its own lifecycle.
            return new ActivityRetainedComponentBuilder(this.self);
        }

        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            // A new builder per call, each bound to this singleton.
            return new ServiceComponentBuilder(this.self);
        }

        /**
         * Serves two bindings, id 0 for MemberApi and id 1 for the Long. Any other id throws
         * AssertionError.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonComponentImpl singletonComponentImpl;
            private final int id;

            SwitchingProvider(SingletonComponentImpl singletonComponentImpl, int id) {
                this.singletonComponentImpl = singletonComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                switch (this.id) {
                    case 0:
                        // Reads networkModule when get runs, which happens once because of the
                        // DoubleCheck wrapper.
                        return (T) MemberApiFactory.provide(this.singletonComponentImpl.networkModule);
                    case 1:
                        // Returns the ConfigModule value as a Long through the unchecked cast to
                        // T.
                        return (T) (Long) this.singletonComponentImpl.managerModule.provideConfigValue();
                    default:
                        throw new AssertionError(this.id);
                }
            }
        }
    }
}
