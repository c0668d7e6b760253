/*
 * Declares one Retrofit endpoint that fetches the prompter list as a suspend call.
 */
package com.navercorp.android.selective.retrofit.api.selective

import com.navercorp.android.selective.data.model.prompter.PrompterResult

import retrofit2.http.GET

interface PrompterApi {

    @GET("v1/prompter")
    suspend fun fetchPrompters(): List<PrompterResult>
}
