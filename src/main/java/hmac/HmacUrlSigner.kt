/*
 * Signs request URLs with an HMAC, keeping a separate Mac for the viewer module and for the
 * product module. initMac fetches a phase-specific key from a native provider and builds that
 * module's Mac. encryptUrl then passes URLs through HmacUtil with the matching Mac. A failed
 * initMac is only logged and leaves the module's previous Mac in place.
 */
package hmac

import com.naver.api.security.HmacUtil
import com.navercorp.android.hmac.HmacExternal
import com.navercorp.android.hmac.ShoppingLiveViewerHmac
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.ServerPhase
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

import javax.crypto.Mac

internal object HmacUrlSigner {
    private val tag = HmacUrlSigner::class.java.simpleName

    /**
     * This package name is passed to every key getter along with the phase key.
     */
    private const val packageName = "com.navercorp.android.selective.livecommerceviewer"

    /**
     * These fields are shared by all callers of this object. initMac writes them and encryptUrl
     * reads them, with no synchronization between the two.
     */
    private var viewerMac: Mac? = null
    private var productMac: Mac? = null

    // Returns the url unchanged while the matching Mac has not been initialized.
    @Throws(Exception::class)
    fun encryptUrl(url: String, isProductModule: Boolean = false): String {
        // The !! turns a null result from makeEncryptUrl into a NullPointerException, which
        // propagates to the caller.
        return (if (isProductModule) {
            productMac?.let { mac ->
                HmacUtil.makeEncryptUrl(mac, url)!!
            } ?: url
        } else {
            viewerMac?.let { mac ->
                HmacUtil.makeEncryptUrl(mac, url)!!
            } ?: url
        })
    }

    /**
     * Calling this again replaces the module's Mac with one built from the given phase's key.
     */
    fun initMac(phase: ServerPhase, isProductModule: Boolean = false) {
        try {
            // Which provider supplies the key depends on the SDK config's external-viewer flag and
            // on the application context, so both must be set before this call.
            val key = fetchHmacKey(phase.hmacKey, isProductModule)

            if (isProductModule) {
                this.productMac = HmacUtil.getMac(key)
            } else {
                this.viewerMac = HmacUtil.getMac(key)
            }
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.reportError(tag, "$tag > initMacWithPhase() > isProductModule:$isProductModule")
        }
    }

    private fun fetchHmacKey(
        phaseKey: String,
        isProductModule: Boolean
    ): String {
        // The url is read only for the debug log below.
        val url = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.url
        val isExternalViewer = ShoppingLiveViewerSdkConfigsManager.isExternalViewer()
        val applicationContext = ShoppingLiveViewerSdkManager.getApplicationContext()

        ShoppingLiveViewerLogger.reportDebug(
            tag,
            "$tag > getKey() " +
                    "> phase:$phaseKey " +
                    "> isProductModule:$isProductModule " +
                    "> isExternalViewer:$isExternalViewer " +
                    "> url:$url"
        )

        // The product module always takes the ShoppingLiveViewerHmac key, even for external
        // viewers; only the viewer module switches to HmacExternal.
        // The native key getters give null when they have no key; that becomes an empty key.
        val key = if (isProductModule) {
            ShoppingLiveViewerHmac.getKeyOrNull(applicationContext, phaseKey, packageName)
        } else if (isExternalViewer) {
            HmacExternal.getKeyOrNull(applicationContext, phaseKey, packageName)
        } else {
            ShoppingLiveViewerHmac.getKeyOrNull(applicationContext, phaseKey, packageName)
        }
        return key.orEmpty()
    }
}
