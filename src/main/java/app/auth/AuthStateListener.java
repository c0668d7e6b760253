package app.auth;

import androidx.annotation.n0_2;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface AuthStateListener {

    @KeepForSdk
    void onChanged(@n0_2 m5.c_2 result);
}
