/*
 * Activity-component entry point whose inject method fills PushSchemeActivity's members; the base
 * class's inject calls it once.
 */
package com.navercorp.android.selective.ui.push;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PushSchemeActivity.class
)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface PushSchemeActivityComponent {
  void inject(PushSchemeActivity activity);
}
