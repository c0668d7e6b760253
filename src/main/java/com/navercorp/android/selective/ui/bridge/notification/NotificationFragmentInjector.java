/*
 * Entry point on the fragment component that injects a NotificationFragment's members;
 * HiltNotificationFragment.inject() casts its component to this type and calls it once.
 */
package com.navercorp.android.selective.ui.bridge.notification;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(topLevelClass = NotificationFragment.class)
@InstallIn(FragmentComponent.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface NotificationFragmentInjector {
    void injectNotificationFragment(NotificationFragment notificationFragment);
}
