/*
 * Empty marker whose annotation has Hilt install a view model's binds module in
 * ViewModelComponent.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.navercorp.android.selective.ui.bridge.BridgeViewModel_HiltModules.BindsModule"
)
public class BridgeViewModelBindsModule {
}
