package logininfo

import com.navercorp.nid.nelo.base.LoginInfoService

/**
 * The account a log names.
 */
class LoginInfoRepository(private val service: LoginInfoService?) {
    fun id(): String = service?.id().orEmpty()

    fun idNo(): String = service?.idNo().orEmpty()
}
