// Stands in for androidx.media3:media3-datasource-cronet (CronetUtil), which is not served here. Like the real
// helper when no Cronet provider is installed, it builds no engine, so callers fall back to their default factory.
package androidx.media3.datasource.cronet

import android.content.Context
import org.chromium.net.CronetEngine

object CronetUtil {
    @JvmStatic
    fun buildCronetEngine(context: Context): CronetEngine? = null

    @JvmStatic
    fun buildCronetEngine(context: Context, userAgent: String?, preferGooglePlayServices: Boolean): CronetEngine? = null
}
