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
 * The class body is empty, and only this annotation carries content. aggregatedDeps lists the
 * modules and injectors, defineComponentDeps lists component definitions, and rootDeps names the
 * root marker. Every entry is a direct class reference, so renaming, moving or deleting one of
 * these classes means editing this list in step. When adding a screen, its Injector, BindsModule
 * and KeyModule belong here together, as with the existing screens.
 */
@i9.a_2(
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
        sa.y_2.class,
        sa.z_2.class,
        sa.a0_2.class,
        sa.b0_2.class,
        sa.c0_2.class,
        sa.d0_2.class,
        sa.e0_2.class,
        sa.f0_2.class,
        sa.g0_2.class,
        sa.h0_2.class,
        sa.i0_2.class,
        sa.j0_2.class,
        sa.k0_2.class,
        sa.l0_2.class,
        sa.m0_2.class,
        sa.n0_2.class,
        sa.o0_2.class,
        sa.p0_2.class
    },
    defineComponentDeps = {
        p9.a_2.class,
        p9.b_2.class,
        p9.c_2.class,
        p9.d_2.class,
        p9.e_2.class,
        p9.f_2.class,
        p9.g_2.class,
        p9.h_2.class,
        p9.i_2.class,
        p9.j_2.class,
        p9.k_2.class,
        p9.l_2.class,
        p9.m_2.class,
        p9.n_2.class,
        p9.o_2.class
    },
    rootDeps = HiltRootMarker.class
)
public final class HiltAggregatedDeps {
}
