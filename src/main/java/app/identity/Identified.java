/*
 * Contract for objects that expose a string id and an optional, possibly null, label.
 */
package app.identity;

import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface Identified {

    @KeepForSdk
    String getId();

    @Nullable
    @KeepForSdk
    String getLabel();

}
