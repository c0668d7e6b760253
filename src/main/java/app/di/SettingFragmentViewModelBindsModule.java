/*
 * Empty marker whose annotation has Hilt install a view model's binds module into
 * ViewModelComponent.
 */
package app.di;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.navercorp.android.selective.ui.setting.SettingFragmentViewModel_HiltModules.BindsModule"
)
public class SettingFragmentViewModelBindsModule {
}
