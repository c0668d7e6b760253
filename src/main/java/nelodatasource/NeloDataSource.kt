/*
 * Sends a log map through the API; true on a successful response.
 */
package nelodatasource

import com.navercorp.nid.nelo.base.network.NeloApi

class NeloDataSource(private val api: NeloApi) {
    suspend fun send(log: Map<String, String>): Boolean = api.send(log).isSuccessful
}
