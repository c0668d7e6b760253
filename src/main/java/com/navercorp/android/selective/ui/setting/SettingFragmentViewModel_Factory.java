/*
 * Dagger factory for SettingFragmentViewModel: it holds one provider per push-config use case and,
 * on each get(), resolves all three and passes them to the constructor through newInstance.
 */
package com.navercorp.android.selective.ui.setting;

import com.navercorp.android.selective.domain.setting.GetPushConfigUseCase;
import com.navercorp.android.selective.domain.setting.GetPushConfigsUseCase;
import com.navercorp.android.selective.domain.setting.UpdatePushConfigUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SettingFragmentViewModel_Factory implements Factory<SettingFragmentViewModel> {
    /**
     * Providers rather than instances are stored, so each use case is looked up at get() time, not
     * when the factory is built.
     */
    private final Provider<GetPushConfigsUseCase> getPushConfigsUseCase;

    private final Provider<GetPushConfigUseCase> getPushConfigUseCase;

    private final Provider<UpdatePushConfigUseCase> updatePushConfigUseCase;


    public SettingFragmentViewModel_Factory(Provider<GetPushConfigsUseCase> getPushConfigsUseCase
            , Provider<GetPushConfigUseCase> getPushConfigUseCase
            , Provider<UpdatePushConfigUseCase> updatePushConfigUseCase) {
        this.getPushConfigsUseCase = getPushConfigsUseCase;
        this.getPushConfigUseCase = getPushConfigUseCase;
        this.updatePushConfigUseCase = updatePushConfigUseCase;
    }

    @Override
    public SettingFragmentViewModel get() {
        // Every call builds a new ViewModel; whether the three use cases are new too depends on
        // how their own bindings are scoped.
        return newInstance(getPushConfigsUseCase.get(), getPushConfigUseCase.get(), updatePushConfigUseCase.get());
    }

    public static SettingFragmentViewModel_Factory create(
            Provider<GetPushConfigsUseCase> getPushConfigsUseCase
            , Provider<GetPushConfigUseCase> getPushConfigUseCase
            , Provider<UpdatePushConfigUseCase> updatePushConfigUseCase) {
        return new SettingFragmentViewModel_Factory(getPushConfigsUseCase, getPushConfigUseCase, updatePushConfigUseCase);
    }

    /**
     * Argument order follows the SettingFragmentViewModel constructor; the three types differ, so
     * a swapped order fails to compile.
     */
    public static SettingFragmentViewModel newInstance(GetPushConfigsUseCase getPushConfigsUseCase
            , GetPushConfigUseCase getPushConfigUseCase, UpdatePushConfigUseCase updatePushConfigUseCase) {
        return new SettingFragmentViewModel(getPushConfigsUseCase, getPushConfigUseCase, updatePushConfigUseCase);
    }
}
