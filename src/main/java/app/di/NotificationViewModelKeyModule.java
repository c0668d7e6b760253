/*
 * Empty marker whose annotation makes Hilt install a view model's key module into the
 * ActivityRetainedComponent graph.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.navercorp.android.selective.ui.bridge.notification.NotificationViewModel_HiltModules.KeyModule"
)
public class NotificationViewModelKeyModule {
}
