/*
 * Single-method callback that receives an InternalTokenResult when the authentication token state
 * changes.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.google.firebase.internal.InternalTokenResult;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface AuthStateListener {

    @KeepForSdk
    void onChanged(@NonNull InternalTokenResult result);
}
