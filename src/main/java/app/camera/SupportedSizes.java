/*
 * CameraX quirk whose implementations report a non-null list of output sizes, for API level 21 and
 * above.
 */
package app.camera;

import android.util.Size;

import androidx.annotation.RequiresApi;
import androidx.annotation.NonNull;
import androidx.camera.core.impl.Quirk;

import java.util.List;

@RequiresApi(21)
public interface SupportedSizes extends Quirk {
    @NonNull
    List<Size> getSupportedSizes();
}
