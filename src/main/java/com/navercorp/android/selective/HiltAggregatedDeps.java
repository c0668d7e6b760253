/*
 * Records, through the annotation on an empty class, which classes make up one Hilt component tree
 * rooted at HiltRootMarker. The class itself has no members; all of its data sits in the
 * annotation. aggregatedDeps lists the app's own modules, injectors and entry points together with
 * the Hilt library's wrapper modules and entry points, and defineComponentDeps lists the component
 * and builder definitions the tree is built from. Keeping this list in step with the modules and
 * injectors the app actually uses is what lets the tree see each screen's bindings.
 */
package com.navercorp.android.selective;

import app.di.AppGeneratedInjector;
import app.di.BridgeComposeFragmentInjector;
import app.di.BridgeViewModelBindsModule;
import app.di.BridgeViewModelKeyModule;
import app.di.ChannelNameSettingFragmentInjector;
import app.di.ChannelNameSettingViewModelBindsModule;
import app.di.ChannelNameSettingViewModelKeyModule;
import app.di.CoroutinesScopesModule2;
import app.di.DataSourceModule;
import app.di.MainHomeActivityInjector;
import app.di.ManagerModule;
import app.di.NetworkModule;
import app.di.NotificationFragmentInjector;
import app.di.NotificationViewModelBindsModule;
import app.di.NotificationViewModelKeyModule;
import app.di.ProfileEditFragmentInjector;
import app.di.ProfileEditViewModelBindsModule;
import app.di.ProfileEditViewModelKeyModule;
import app.di.PushSchemeActivityInjector;
import app.di.PushSchemeViewModelBindsModule;
import app.di.PushSchemeViewModelKeyModule;
import app.di.SettingFragmentInjector;
import app.di.SettingFragmentViewModelBindsModule;
import app.di.SettingFragmentViewModelKeyModule;
import app.hilt.HiltRootMarker;

/**
 * The first five entries are app-wide: AppGeneratedInjector and the coroutine scope, data source,
 * manager and network modules. Then come seven screen injectors, and for the bridge, notification,
 * channel name setting, push scheme, setting and profile edit screens a BindsModule and KeyModule
 * pair each; MainHome has only its activity injector. The hilt_aggregated_deps entries cover the
 * fragment context fix, ViewModel factories, component managers and the application context and
 * activity modules. defineComponentDeps names seven components, their seven builders and
 * SingletonComponent. DataSourceModule and NotificationFragmentInjector here come from the app.di
 * imports, a different package from the same-named classes HiltComponents imports.
 */
@dagger.hilt.internal.componenttreedeps.ComponentTreeDeps(
    aggregatedDeps = {
        AppGeneratedInjector.class,
        CoroutinesScopesModule2.class,
        DataSourceModule.class,
        ManagerModule.class,
        NetworkModule.class,
        BridgeComposeFragmentInjector.class,
        BridgeViewModelBindsModule.class,
        BridgeViewModelKeyModule.class,
        NotificationFragmentInjector.class,
        NotificationViewModelBindsModule.class,
        NotificationViewModelKeyModule.class,
        ChannelNameSettingFragmentInjector.class,
        ChannelNameSettingViewModelBindsModule.class,
        ChannelNameSettingViewModelKeyModule.class,
        MainHomeActivityInjector.class,
        PushSchemeActivityInjector.class,
        PushSchemeViewModelBindsModule.class,
        PushSchemeViewModelKeyModule.class,
        SettingFragmentViewModelBindsModule.class,
        SettingFragmentViewModelKeyModule.class,
        SettingFragmentInjector.class,
        ProfileEditFragmentInjector.class,
        ProfileEditViewModelBindsModule.class,
        ProfileEditViewModelKeyModule.class,
        hilt_aggregated_deps._dagger_hilt_android_flags_FragmentGetContextFix_FragmentGetContextFixEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_flags_HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_lifecycle_DefaultViewModelFactories_ActivityEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_lifecycle_DefaultViewModelFactories_FragmentEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_lifecycle_HiltViewModelFactory_ViewModelFactoriesEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_lifecycle_HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_lifecycle_HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_lifecycle_HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_managers_ActivityComponentManager_ActivityComponentBuilderEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_managers_FragmentComponentManager_FragmentComponentBuilderEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_managers_HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_managers_HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_managers_HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_managers_ServiceComponentManager_ServiceComponentBuilderEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_managers_ViewComponentManager_ViewComponentBuilderEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_managers_ViewComponentManager_ViewWithFragmentComponentBuilderEntryPoint.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_modules_ApplicationContextModule.class,
        hilt_aggregated_deps._dagger_hilt_android_internal_modules_HiltWrapper_ActivityModule.class
    },
    defineComponentDeps = {
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ActivityComponent.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ActivityRetainedComponent.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_FragmentComponent.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ServiceComponent.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ViewComponent.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ViewModelComponent.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_components_ViewWithFragmentComponent.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ActivityComponentBuilder.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ActivityRetainedComponentBuilder.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_FragmentComponentBuilder.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ServiceComponentBuilder.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ViewComponentBuilder.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ViewModelComponentBuilder.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_android_internal_builders_ViewWithFragmentComponentBuilder.class,
        dagger.hilt.processor.internal.definecomponent.codegen._dagger_hilt_components_SingletonComponent.class
    },
    rootDeps = HiltRootMarker.class
)
public final class HiltAggregatedDeps {
}
