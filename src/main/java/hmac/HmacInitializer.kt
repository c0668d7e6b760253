/*
 * Loads the native libraries of both HMAC providers, ShoppingLiveViewerHmac and HmacExternal,
 * whose key getters HmacUrlSigner calls.
 */
package hmac

import android.content.Context

import com.navercorp.android.hmac.HmacExternal
import com.navercorp.android.hmac.ShoppingLiveViewerHmac

internal object HmacInitializer {
    fun initHmac(applicationContext: Context) {
        ShoppingLiveViewerHmac.loadLibrary(applicationContext)
        HmacExternal.loadLibrary(applicationContext)
    }
}
