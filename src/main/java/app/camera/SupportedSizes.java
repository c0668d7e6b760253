package app.camera;

import android.util.Size;

import androidx.annotation.RequiresApi;
import androidx.annotation.n0_2;
import androidx.camera.core.impl.i2_2;

import java.util.List;

/**
 * Callers must be on API level 21 or higher, where android.util.Size exists.
 */
@RequiresApi(21)
public interface SupportedSizes extends i2_2 {
    @n0_2
    List<Size> getSupportedSizes();
}
