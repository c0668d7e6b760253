/*
 * Declares the Dagger component tree behind the app's Hilt injection. SingletonComponent is the
 * root, and each nested @dagger.Module names one subcomponent and binds its Builder to Hilt's
 * matching builder type; a component becomes that subcomponent's parent by listing the module. The
 * tree runs Singleton over ActivityRetained and Service, ActivityRetained over Activity and
 * ViewModel, Activity over Fragment and View, and Fragment over ViewWithFragment. Each component
 * carries its own scope annotation, and the entry point interfaces it implements are how Hilt's
 * managers fetch the child builders.
 */
package com.navercorp.android.selective;

import com.navercorp.android.selective.common.di.CoroutinesScopesModule;

import com.navercorp.android.selective.di.ApiModule;
import com.navercorp.android.selective.di.ConfigModule;
import com.navercorp.android.selective.di.DataSourceModule;
import com.navercorp.android.selective.ui.bridge.BridgeFragmentComponent;
import com.navercorp.android.selective.ui.bridge.BridgeViewModelHiltModule;
import com.navercorp.android.selective.ui.bridge.notification.NotificationFragmentInjector;
import com.navercorp.android.selective.ui.bridge.notification.NotificationViewModelModule;
import com.navercorp.android.selective.ui.initchannelname.ChannelNameSettingFragmentComponent;
import com.navercorp.android.selective.ui.initchannelname.ChannelNameSettingViewModelHiltModules;
import com.navercorp.android.selective.ui.mainhome.MainHomeActivityComponent;
import com.navercorp.android.selective.ui.push.PushSchemeActivityComponent;
import com.navercorp.android.selective.ui.push.PushSchemeViewModelHiltModules;
import com.navercorp.android.selective.ui.setting.SettingFragmentComponent;
import com.navercorp.android.selective.ui.setting.SettingFragmentViewModelModule;
import com.navercorp.android.selective.ui.setting.profileedit.ProfileEditFragmentComponent;
import com.navercorp.android.selective.ui.setting.profileedit.ProfileEditViewModelModule;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import javax.inject.Singleton;

public final class HiltComponents {
  /**
   * Private so HiltComponents serves only as a holder for the nested types and is never
   * instantiated.
   */
  private HiltComponents() {}

  /**
   * Has no modules of its own. It is reachable only through ViewWithFragmentComponentBuilderModule, which
   * FragmentComponent lists.
   */
  @dagger.Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewWithFragmentComponent implements dagger.hilt.android.components.ViewWithFragmentComponent, dagger.hilt.internal.GeneratedComponent {
    /**
     * Bound by ViewWithFragmentComponentBuilderModule; FragmentComponent hands it out through the
     * ViewWithFragmentComponentBuilderEntryPoint it implements.
     */
    @dagger.Subcomponent.Builder
    interface Builder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Implements the fragment injector interfaces, so those fragments are injected from this
   * component. Its one module makes ViewWithFragmentComponent its child.
   */
  @dagger.Subcomponent(
      modules = ViewWithFragmentComponentBuilderModule.class
  )
  @dagger.hilt.android.scopes.FragmentScoped
  public abstract static class FragmentComponent implements
      BridgeFragmentComponent,
      NotificationFragmentInjector,
      ChannelNameSettingFragmentComponent, SettingFragmentComponent,
      ProfileEditFragmentComponent, dagger.hilt.android.components.FragmentComponent,
      dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
    /**
     * Bound by FragmentComponentBuilderModule in ActivityComponent and fetched through the
     * FragmentComponentBuilderEntryPoint that ActivityComponent implements, so each fragment
     * component is built under an activity component.
     */
    @dagger.Subcomponent.Builder
    interface Builder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    }
  }

  @dagger.Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewComponent implements dagger.hilt.android.components.ViewComponent, dagger.hilt.internal.GeneratedComponent {
    /**
     * Fetched through the ViewComponentBuilderEntryPoint that ActivityComponent implements.
     */
    @dagger.Subcomponent.Builder
    interface Builder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
    }
  }

  /**
   * Holds each screen's BindsModule, while the matching KeyModule sits on ActivityRetainedComponent. When
   * adding a ViewModel, update both places together.
   */
  @dagger.Subcomponent(
      modules = {
          BridgeViewModelHiltModule.BridgeViewModelBindsModule.class,
          ChannelNameSettingViewModelHiltModules.ViewModelBindsModule.class,
          dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          NotificationViewModelModule.BindsModule.class,
          ProfileEditViewModelModule.ProfileEditViewModelBindingModule.class,
          PushSchemeViewModelHiltModules.ViewModelBindsModule.class,
          SettingFragmentViewModelModule.SettingViewModelBindingModule.class
      }
  )
  @dagger.hilt.android.scopes.ViewModelScoped
  public abstract static class ViewModelComponent implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
    // Bound by ViewModelComponentBuilderModule, which ActivityRetainedComponent lists, so a
    // ViewModelComponent hangs under the retained component and not under an ActivityComponent.
    @dagger.Subcomponent.Builder
    interface Builder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    }
  }

  /**
   * Its builder modules make FragmentComponent and ViewComponent its children. It implements the
   * MainHome and PushScheme activity component interfaces.
   */
  @dagger.Subcomponent(
      modules = {
          FragmentComponentBuilderModule.class,
          ViewComponentBuilderModule.class,
          dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule.class,
          dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityScoped
  public abstract static class ActivityComponent
      implements MainHomeActivityComponent, PushSchemeActivityComponent, dagger.hilt.android.components.ActivityComponent,
          dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
          dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
    // Bound by ActivityComponentBuilderModule in ActivityRetainedComponent and fetched through the
    // ActivityComponentBuilderEntryPoint that ActivityRetainedComponent implements.
    @dagger.Subcomponent.Builder
    interface Builder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    }
  }

  /**
   * Its builder modules make ActivityComponent and ViewModelComponent its children. It also
   * holds each screen's KeyModule.
   */
  @dagger.Subcomponent(
      modules = {
          ActivityComponentBuilderModule.class,
          ViewModelComponentBuilderModule.class,
          BridgeViewModelHiltModule.BridgeViewModelKeyModule.class,
          ChannelNameSettingViewModelHiltModules.ViewModelKeyModule.class,
          dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          NotificationViewModelModule.KeyModule.class,
          ProfileEditViewModelModule.ProfileEditViewModelKey.class,
          PushSchemeViewModelHiltModules.ViewModelKeyModule.class,
          SettingFragmentViewModelModule.SettingViewModelKey.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent,
      dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
    // Bound by ActivityRetainedComponentBuilderModule in SingletonComponent and fetched through
    // the ActivityRetainedComponentBuilderEntryPoint wrapper that SingletonComponent implements.
    @dagger.Subcomponent.Builder
    interface Builder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Lists no modules and implements no app interfaces; SingletonComponent makes it a child through
   * ServiceComponentBuilderModule.
   */
  @dagger.Subcomponent
  @dagger.hilt.android.scopes.ServiceScoped
  public abstract static class ServiceComponent
      implements dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
    /**
     * Fetched through the ServiceComponentBuilderEntryPoint that SingletonComponent implements.
     */
    @dagger.Subcomponent.Builder
    interface Builder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    }
  }

  @Singleton
  @dagger.Component(
      modules = {
          dagger.hilt.android.internal.modules.ApplicationContextModule.class,
          ActivityRetainedComponentBuilderModule.class,
          ServiceComponentBuilderModule.class,
          CoroutinesScopesModule.class,
          ApiModule.class,
          dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ConfigModule.class,
          DataSourceModule.class
      }
  )
  public abstract static class SingletonComponent
      implements AppInjector, dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
          dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
          dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint, dagger.hilt.components.SingletonComponent, dagger.hilt.internal.GeneratedComponent {
  }

  @dagger.Module(subcomponents = ViewWithFragmentComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ViewWithFragmentComponentBuilderModule {
    @dagger.Binds
    dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder bind(ViewWithFragmentComponent.Builder builder);
  }

  /**
   * Listed by ActivityComponent, making FragmentComponent its child.
   */
  @dagger.Module(subcomponents = FragmentComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface FragmentComponentBuilderModule {
    /**
     * Serves Hilt's FragmentComponentBuilder with FragmentComponent.Builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.FragmentComponentBuilder bind(FragmentComponent.Builder builder);
  }

  /**
   * Listed by ActivityComponent, making ViewComponent its child.
   */
  @dagger.Module(subcomponents = ViewComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ViewComponentBuilderModule {
    /**
     * Serves Hilt's ViewComponentBuilder with ViewComponent.Builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ViewComponentBuilder bind(ViewComponent.Builder builder);
  }

  /**
   * Listed by ActivityRetainedComponent, making ViewModelComponent its child.
   */
  @dagger.Module(subcomponents = ViewModelComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ViewModelComponentBuilderModule {
    /**
     * Serves Hilt's ViewModelComponentBuilder with ViewModelComponent.Builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ViewModelComponentBuilder bind(ViewModelComponent.Builder builder);
  }

  /**
   * Listed by ActivityRetainedComponent, making ActivityComponent its child.
   */
  @dagger.Module(subcomponents = ActivityComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ActivityComponentBuilderModule {
    /**
     * Serves Hilt's ActivityComponentBuilder with ActivityComponent.Builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ActivityComponentBuilder bind(ActivityComponent.Builder builder);
  }

  /**
   * Listed by SingletonComponent, making ActivityRetainedComponent its child.
   */
  @dagger.Module(subcomponents = ActivityRetainedComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ActivityRetainedComponentBuilderModule {
    /**
     * Serves Hilt's ActivityRetainedComponentBuilder with ActivityRetainedComponent.Builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder bind(ActivityRetainedComponent.Builder builder);
  }

  /**
   * Listed by SingletonComponent, making ServiceComponent its child.
   */
  @dagger.Module(subcomponents = ServiceComponent.class)
  @dagger.hilt.migration.DisableInstallInCheck
  interface ServiceComponentBuilderModule {
    /**
     * Serves Hilt's ServiceComponentBuilder with ServiceComponent.Builder.
     */
    @dagger.Binds
    dagger.hilt.android.internal.builders.ServiceComponentBuilder bind(ServiceComponent.Builder builder);
  }
}
