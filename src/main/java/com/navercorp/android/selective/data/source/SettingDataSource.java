/*
 * Contract for push-notification settings: Flowable reads of one setting by pushKey or of all
 * settings, and a Completable that turns one key on or off.
 */
package com.navercorp.android.selective.data.source;

import com.navercorp.android.selective.live.model.push.PushConfigResult;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface SettingDataSource {
   @NotNull
   Flowable<PushConfigResult> getPushConfig(@NotNull String pushKey);

   @NotNull
   Flowable<ArrayList<PushConfigResult>> getPushConfigs();

   @NotNull
   Completable setPushConfig(@NotNull String pushKey, boolean enable);
}
