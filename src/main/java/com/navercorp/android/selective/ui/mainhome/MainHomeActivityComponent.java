/*
 * Entry point in the activity component. Its inject method fills MainHomeActivity's injected
 * members, and the base class's inject calls it once.
 */
package com.navercorp.android.selective.ui.mainhome;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = MainHomeActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface MainHomeActivityComponent {

    void inject(MainHomeActivity activity);
}
