package app.auth;

import androidx.annotation.n0_2;
import androidx.annotation.p0_2;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface TokenProvider extends m5.b_2 {

    @b5.a_2
    @KeepForSdk
    void addAuthStateListener(@n0_2 AuthStateListener listener);

    @KeepForSdk
    void removeAuthStateListener(@n0_2 AuthStateListener listener);

    /**
     * The token arrives asynchronously through the returned Task, not as a direct value.
     */
    @Override
    @n0_2
    @KeepForSdk
    Task<f5.a_2> a(boolean forceRefresh);

    /**
     * This may return null, so callers must handle the absence of a uid.
     */
    @Override
    @p0_2
    String getUid();
}
