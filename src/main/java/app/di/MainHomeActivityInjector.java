/*
 * Empty marker whose annotation adds an activity's generated injector entry point to Hilt's
 * ActivityComponent.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.navercorp.android.selective.ui.mainhome.MainHomeActivity_GeneratedInjector"
)
public class MainHomeActivityInjector {
}
