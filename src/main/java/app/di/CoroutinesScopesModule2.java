/*
 * Empty marker whose annotation has Hilt install a coroutine scopes module in SingletonComponent.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "com.navercorp.android.selective.common.di.CoroutinesScopesModule"
)
public class CoroutinesScopesModule2 {
}
