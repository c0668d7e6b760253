/*
 * Builds a field map from the message, the account id and idNo, and LoginDefine's SVC and VERSION,
 * then hands it to the data source and returns its success flag.
 */
package nelorepositoryimpl

import com.navercorp.nid.login.LoginDefine
import logininfo.LoginInfoRepository
import nelodatasource.NeloDataSource
import nelorepository.NeloRepository

class NeloRepositoryImpl(
    private val loginInfoRepository: LoginInfoRepository,
    private val dataSource: NeloDataSource,
) : NeloRepository {
    override suspend fun sendLog(message: String): Boolean =
        dataSource.send(
            mapOf(
                "body" to message,
                "id" to loginInfoRepository.id(),
                "idNo" to loginInfoRepository.idNo(),
                "svc" to LoginDefine.SVC,
                "version" to LoginDefine.VERSION,
            )
        )
}
