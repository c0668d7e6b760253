/*
 * Entry point installed in the fragment component. Its inject method fills the injected members of
 * ChannelNameSettingFragment and is called once from the base class's inject.
 */
package com.navercorp.android.selective.ui.initchannelname;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = ChannelNameSettingFragment.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface ChannelNameSettingFragmentComponent {

    void inject(ChannelNameSettingFragment fragment);
}
