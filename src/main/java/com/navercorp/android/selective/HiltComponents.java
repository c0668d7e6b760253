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

/**
 * Declares the component tree. SingletonComponent is the root. Each parent lists a builder module
 * for each child, and that module is what lets the parent create the child. Rewiring the tree
 * means moving those builder modules.
 */
public final class HiltComponents {
  /**
   * Never instantiated; it only holds the nested types.
   */
  private HiltComponents() {}

  /**
   * Has no modules of its own. It is reachable only through ServiceComponentBuilderModule, which
   * ActivityComponent lists.
   */
  @s8.k_2
  @b9.f_2
  public abstract static class ServiceComponent implements u8.g_2, e9.b_2 {
    @s8.k_2.a_2
    interface Builder extends w8.g_2 {
    }
  }

  /**
   * Implements the fragment injector interfaces, so those fragments are injected from this
   * component. Its one module makes ServiceComponent its child.
   */
  @s8.k_2(
      modules = ServiceComponentBuilderModule.class
  )
  @b9.c_2
  public abstract static class ActivityComponent implements
      BridgeFragmentComponent,
      NotificationFragmentInjector,
      ChannelNameSettingFragmentComponent, SettingFragmentComponent,
      ProfileEditFragmentComponent, u8.c_2,
      dagger.hilt.android.internal.lifecycle.a_2.c_2, ViewComponentManager.b_2, e9.b_2 {
    @s8.k_2.a_2
    interface Builder extends w8.c_2 {
    }
  }

  @s8.k_2
  @b9.f_2
  public abstract static class ViewComponent implements u8.e_2, e9.b_2 {
    @s8.k_2.a_2
    interface Builder extends w8.e_2 {
    }
  }

  /**
   * Holds each screen's BindsModule, while the matching KeyModule sits on ViewModelComponent. When
   * adding a ViewModel, update both places together.
   */
  @s8.k_2(
      modules = {
          BridgeViewModelHiltModule.BindsModule.class,
          ChannelNameSettingViewModelHiltModules.BindsModule.class,
          dagger.hilt.android.internal.lifecycle.h_2.class,
          NotificationViewModelModule.BindsModule.class,
          ProfileEditViewModelModule.BindsModule.class,
          PushSchemeViewModelHiltModules.BindsModule.class,
          SettingFragmentViewModelModule.BindsModule.class
      }
  )
  @b9.e_2
  public abstract static class FragmentComponent implements u8.f_2, dagger.hilt.android.internal.lifecycle.d_2.c_2, e9.b_2 {
    @s8.k_2.a_2
    interface Builder extends w8.f_2 {
    }
  }

  /**
   * Its builder modules make ActivityComponent and ViewComponent its children. It implements the
   * MainHome and PushScheme activity component interfaces.
   */
  @s8.k_2(
      modules = {
          ActivityComponentBuilderModule.class,
          ViewComponentBuilderModule.class,
          dagger.hilt.android.internal.modules.f_2.class,
          dagger.hilt.android.internal.lifecycle.f_2.class
      }
  )
  @b9.b_2
  public abstract static class ActivityRetainedComponent
      implements MainHomeActivityComponent, PushSchemeActivityComponent, u8.a_2,
          dagger.hilt.android.internal.lifecycle.a_2.a_3, dagger.hilt.android.internal.lifecycle.g_2,
          dagger.hilt.android.internal.managers.g_2.a_2, ViewComponentManager.a_2, e9.b_2 {
    @s8.k_2.a_2
    interface Builder extends w8.a_2 {
    }
  }

  /**
   * Its builder modules make ActivityRetainedComponent and FragmentComponent its children. It also
   * holds each screen's KeyModule.
   */
  @s8.k_2(
      modules = {
          ActivityRetainedComponentBuilderModule.class,
          FragmentComponentBuilderModule.class,
          BridgeViewModelHiltModule.KeyModule.class,
          ChannelNameSettingViewModelHiltModules.KeyModule.class,
          dagger.hilt.android.internal.managers.j_2.class,
          NotificationViewModelModule.KeyModule.class,
          ProfileEditViewModelModule.KeyModule.class,
          PushSchemeViewModelHiltModules.KeyModule.class,
          SettingFragmentViewModelModule.KeyModule.class
      }
  )
  @b9.a_2
  public abstract static class ViewModelComponent implements u8.b_2,
      dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.i_2, e9.b_2 {
    @s8.k_2.a_2
    interface Builder extends w8.b_2 {
    }
  }

  @s8.k_2
  @b9.d_2
  public abstract static class ViewWithFragmentComponent
      implements u8.d_2, e9.b_2 {
    @s8.k_2.a_2
    interface Builder extends w8.d_2 {
    }
  }

  @Singleton
  @s8.d_2(
      modules = {
          dagger.hilt.android.internal.modules.c_2.class,
          ViewModelComponentBuilderModule.class,
          ViewWithFragmentComponentBuilderModule.class,
          CoroutinesScopesModule.class,
          ApiModule.class,
          dagger.hilt.android.flags.b_2.class,
          ConfigModule.class,
          DataSourceModule.class
      }
  )
  public abstract static class SingletonComponent
      implements AppInjector, dagger.hilt.android.flags.a_2.b_2,
          dagger.hilt.android.internal.managers.h_2,
          dagger.hilt.android.internal.managers.k_2.a_2, d9.a_2, e9.b_2 {
  }

  /**
   * Each builder module below binds one nested Builder to the type its parent requests, through
   * subcomponents=. A child stays unreachable unless some parent lists its module.
   */
  @s8.h_2(subcomponents = ServiceComponent.class)
  @n9.b_2
  interface ServiceComponentBuilderModule {
    @s8.a_2
    w8.g_2 bind(ServiceComponent.Builder builder);
  }

  @s8.h_2(subcomponents = ActivityComponent.class)
  @n9.b_2
  interface ActivityComponentBuilderModule {
    @s8.a_2
    w8.c_2 bind(ActivityComponent.Builder builder);
  }

  @s8.h_2(subcomponents = ViewComponent.class)
  @n9.b_2
  interface ViewComponentBuilderModule {
    @s8.a_2
    w8.e_2 bind(ViewComponent.Builder builder);
  }

  @s8.h_2(subcomponents = FragmentComponent.class)
  @n9.b_2
  interface FragmentComponentBuilderModule {
    @s8.a_2
    w8.f_2 bind(FragmentComponent.Builder builder);
  }

  @s8.h_2(subcomponents = ActivityRetainedComponent.class)
  @n9.b_2
  interface ActivityRetainedComponentBuilderModule {
    @s8.a_2
    w8.a_2 bind(ActivityRetainedComponent.Builder builder);
  }

  @s8.h_2(subcomponents = ViewModelComponent.class)
  @n9.b_2
  interface ViewModelComponentBuilderModule {
    @s8.a_2
    w8.b_2 bind(ViewModelComponent.Builder builder);
  }

  @s8.h_2(subcomponents = ViewWithFragmentComponent.class)
  @n9.b_2
  interface ViewWithFragmentComponentBuilderModule {
    @s8.a_2
    w8.d_2 bind(ViewWithFragmentComponent.Builder builder);
  }
}
