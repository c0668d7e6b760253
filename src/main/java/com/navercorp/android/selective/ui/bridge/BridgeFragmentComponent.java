package com.navercorp.android.selective.ui.bridge;

import c9.a_2;

import dagger.hilt.InstallIn;

/**
 * HiltBaseFragment.inject calls injectFragment once per fragment to fill its injected fields.
 */
@a_2(topLevelClass = BridgeComposeFragment.class)
@InstallIn(u8.c_2.class)
@e9.e_2
public interface BridgeFragmentComponent {
    /**
      Inject {@link BridgeComposeFragment}
     */
    void injectFragment(
            // Fragment
            BridgeComposeFragment fragment);
}
