/*
 * Empty marker whose annotation has Hilt add an application entry point to SingletonComponent.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "com.navercorp.android.selective.BaseApplication_GeneratedInjector"
)
public class AppGeneratedInjector {
}
