/*
 * Empty marker whose annotation installs a data source module into Hilt's SingletonComponent.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "com.navercorp.android.selective.di.DataSourceModule"
)
public class DataSourceModule {
}
