/*
 * Hilt entry point in the fragment component through which HiltBaseFragment injects a
 * BridgeComposeFragment. injectFragment is reached once, from inject() during onAttach.
 */
package com.navercorp.android.selective.ui.bridge;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.InstallIn;

@OriginatingElement(topLevelClass = BridgeComposeFragment.class)
@InstallIn(FragmentComponent.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BridgeFragmentComponent {
    /**
      Inject {@link BridgeComposeFragment}
     */
    void injectFragment(
            // Fragment
            BridgeComposeFragment fragment);
}
