/*
 * Empty marker whose annotation has Hilt install a view model's key module into
 * ActivityRetainedComponent.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.navercorp.android.selective.ui.push.PushSchemeViewModel_HiltModules.KeyModule"
)
public class PushSchemeViewModelKeyModule {
}
