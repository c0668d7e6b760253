package configs

import com.navercorp.android.selective.AppHostInfo
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.common.configs.CommonConfigs

/**
 * The app's settings for the common layer: the signed-in member comes from LoginManager on every
 * read, the version from BaseApplication, and both user agents are the web view's user agent
 * (read once at start) followed by the app's part.
 */
class AppCommonConfigs(private val webViewUserAgent: String) : CommonConfigs() {

    override val userId: String
        get() = LoginManager.getLoggedInId()

    override fun isNaverLoggedIn(): Boolean = LoginManager.isNaverLoggedIn()

    override val appVersionName: String
        get() = BaseApplication.versionName

    override val userAgent: String
        get() = String.format(
            "%s NAVER(app; %s; android; %s)",
            webViewUserAgent, AppHostInfo.SERVICE_NAME.lowercase(), appVersionName
        )

    override val inAppUserAgent: String
        get() = String.format(
            "%s NAVER(inapp; %s; android; %s)",
            webViewUserAgent, AppHostInfo.SERVICE_NAME.lowercase(), appVersionName
        )
}
