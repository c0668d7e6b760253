/*
 * Entry point installed in Hilt's FragmentComponent; Hilt_SettingFragment casts the fragment
 * component to it and calls injectFragment to fill SettingFragment's injected members.
 */
package com.navercorp.android.selective.ui.setting;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(topLevelClass = SettingFragment.class)
@InstallIn(FragmentComponent.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface SettingFragmentComponent {
    void injectFragment(SettingFragment fragment);
}
