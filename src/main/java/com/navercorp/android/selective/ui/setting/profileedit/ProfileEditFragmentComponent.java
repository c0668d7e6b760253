/*
 * Entry point installed in Hilt's FragmentComponent whose injectFragment is what
 * Hilt_ProfileEditFragment.inject() calls to fill ProfileEditFragment's injected members.
 */
package com.navercorp.android.selective.ui.setting.profileedit;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(topLevelClass = ProfileEditFragment.class)
@InstallIn(FragmentComponent.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ProfileEditFragmentComponent {
    void injectFragment(ProfileEditFragment fragment);
}
