/*
 * Singleton whose resetAll tells four holders, ApiClients, CastManager, CommonRetrofit and
 * LiveSdkManager, to reset their Retrofit instances.
 */
package app.reset;

import com.navercorp.android.selective.common.retrofit.CommonRetrofit;
import com.navercorp.android.selective.live.config.LiveSdkManager;

import androidx.annotation.NonNull;

public final class RetrofitResetter {

    @NonNull
    public static final RetrofitResetter INSTANCE = new RetrofitResetter();

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private RetrofitResetter() {
    }

    /**
     * Resets run in sequence, so an exception from one skips the later ones.
     */
    public void resetAll() {
        ApiClients.INSTANCE.resetRetrofit();
        CastManager.INSTANCE.resetRetrofit();
        CommonRetrofit.INSTANCE.resetRetrofit();
        LiveSdkManager.INSTANCE.resetRetrofit();
    }
}
