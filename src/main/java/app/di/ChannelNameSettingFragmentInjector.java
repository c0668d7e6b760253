/*
 * Empty marker whose annotation has Hilt aggregate a fragment's generated injector entry point
 * into FragmentComponent.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "com.navercorp.android.selective.ui.initchannelname.ChannelNameSettingFragment_GeneratedInjector"
)
public class ChannelNameSettingFragmentInjector {
}
