/*
 * Reads each provider action from the SDK's shared object at every call, so a provider the app
 * never set comes back as null.
 */
package provider

import com.navercorp.nid.idp.domain.usecase.IDProviderAction
import com.navercorp.nid.login.NaverLoginSdk

/**
 * The identity providers the app set on NaverLoginSdk.
 */
class IDProviderFactory {
    fun googleProvider(): IDProviderAction? = NaverLoginSdk.googleIDProvider

    fun lineProvider(): IDProviderAction? = NaverLoginSdk.lineIDProvider

    fun facebookProvider(): IDProviderAction? = NaverLoginSdk.facebookIDProvider
}
