/*
 * Asks the bridge repository for the login status and maps the answer to a LoginStatus. A
 * successful result gives Success, and an error is first converted by RetrofitErrorUtils. The
 * converted error gives Unauthorized when it is an unauthorized error and Error with its message
 * otherwise. The request block, a fallback that yields Idle and a mutex owned by the use case are
 * all handed to executeSafely.
 */
package com.navercorp.android.selective.domain.bridge

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.utils.executeSafely
import com.navercorp.android.selective.data.source.BridgeRepository
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex

class CheckLoginStatusUseCase
    @Inject
    constructor(
        private val bridgeRepository: BridgeRepository,
    ) {
        // Created once per instance, so every invocation on the same use case passes the same
        // mutex.
        private val mutex = Mutex()

        sealed interface LoginStatus {
            object Idle : LoginStatus

            object Success : LoginStatus

            object Unauthorized : LoginStatus

            // message is nullable and is passed on as the converted error supplies it.
            data class Error(val message: String?) : LoginStatus
        }

        suspend operator fun invoke(): LoginStatus =
            executeSafely(
                mutex,
                {
                    when (val response = bridgeRepository.checkLoginStatus()) {
                        is Result.Error -> {
                            val retrofitError = RetrofitErrorUtils.handleError(response.exception)
                            if (retrofitError.isUnauthorizedError()) {
                                LoginStatus.Unauthorized
                            } else {
                                LoginStatus.Error(retrofitError.message)
                            }
                        }

                        is Result.Success -> LoginStatus.Success
                    }
                },
                { LoginStatus.Idle },
            )
    }
