/*
 * Extends InternalTokenProvider with registration and removal of AuthStateListener callbacks, and
 * redeclares its token and uid methods with nullability and SDK-keep annotations.
 */
package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;
import com.google.firebase.annotations.DeferredApi;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.internal.InternalTokenProvider;

@KeepForSdk
public interface TokenProvider extends InternalTokenProvider {

    @DeferredApi
    @KeepForSdk
    void addAuthStateListener(@NonNull AuthStateListener listener);

    @KeepForSdk
    void removeAuthStateListener(@NonNull AuthStateListener listener);

    /**
     * The token is not returned directly but arrives asynchronously through the returned Task.
     */
    @Override
    @NonNull
    @KeepForSdk
    Task<GetTokenResult> getAccessToken(boolean forceRefresh);

    /**
     * Nullable, so callers must handle a missing uid.
     */
    @Override
    @Nullable
    String getUid();
}
