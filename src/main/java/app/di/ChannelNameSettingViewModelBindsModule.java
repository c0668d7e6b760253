/*
 * Empty marker whose annotation makes Hilt install a view model's binds module into the
 * ViewModelComponent graph.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.navercorp.android.selective.ui.initchannelname.ChannelNameSettingViewModel_HiltModules.BindsModule"
)
public class ChannelNameSettingViewModelBindsModule {
}
