package listener

import com.navercorp.nid.login.network.model.CheckConfidentIdDto

/**
 * Told what the confident-id check answered.
 */
interface CheckConfidentIdListener : ResultListener {
    fun onSuccess(result: CheckConfidentIdDto)
}
