package security.hmac

import com.naver.api.security.HmacUtil
import com.navercorp.android.hmac.Hmac
import com.navercorp.android.selective.common.BuildFlavor
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.livecommonlogger.LiveCommonLogger
import com.navercorp.android.selective.common.tools.Logger
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac

object HmacUrlEncryptor {
    // Stays null when the key could not be loaded; URLs are then passed through unchanged.
    private var mac: Mac? = null
    private val TAG = "HmacUtil"
    private val PACKAGE_NAME = "com.navercorp.android.selective.common"

    /**
     * A missing key, or a key the Mac rejects, leaves mac at its previous value (null at first), so
     * URLs then pass unsigned.
     */
    private fun initMac() {
        // Without a key (native library not loaded and no Hmac.keySource) mac stays null.
        val key = Hmac.getKeyOrNull(CommonManager.context, BuildHelper.getHmacKey(), PACKAGE_NAME) ?: return
        try {
            mac = HmacUtil.getMac(key)
        } catch (e: NoSuchAlgorithmException) {
            logError(e)
        } catch (e: InvalidKeyException) {
            logError(e)
        } catch (e: IllegalArgumentException) {
            logError(e)
        }
    }

    private fun logError(e: Exception) {
        Logger.e(TAG, e.message)
    }

    @JvmStatic
    fun init() {
        initMac()
    }

    @Throws(Exception::class)
    fun encryptUrl(url: String): String {
        val currentMac = mac ?: return url
        return HmacUtil.makeEncryptUrl(currentMac, url)
    }

    /**
     * Builds a separate Mac from the given phase's key on every call and leaves the shared mac
     * unchanged; any failure is logged and the input URL is returned as is.
     */
    fun encryptUrlWithPhase(url: String, phase: BuildFlavor): String {
        return try {
            val mac = HmacUtil.getMac(Hmac.getKeyOrNull(CommonManager.context, phase.name, PACKAGE_NAME))
            HmacUtil.makeEncryptUrl(mac, url)
        } catch (exception: Exception) {
            LiveCommonLogger.eWithNelo(TAG, "getEncryptUrlWithPhase ==> ", exception)
            url
        }
    }

    /**
     * The object's first access already loads the key through this block; a later init() call
     * loads it again and replaces mac.
     */
    init {
        initMac()
    }
}
