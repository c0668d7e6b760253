package com.navercorp.nid.login.network.api

import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.network.model.CheckConfidentIdDto
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The sign-in server's API, at LoginDefine.LOGIN_HOST.
 */
interface NidApi {

    /**
     * Login (mode "form" with id and pw, "token" with a simple-login token pair); the answer is a
     * login JSON (login_info, additional_user_info, oauth_v1_result, rsakey) and the session
     * cookies.
     */
    @FormUrlEncoded
    @POST("nidlogin.login")
    suspend fun login(
        @Header("Cookie") cookie: String?,
        @FieldMap fields: Map<String, String>,
    ): Response<ResponseBody>

    /**
     * Ends the session the cookie names.
     */
    @FormUrlEncoded
    @POST("nidlogin.logout")
    suspend fun logout(
        @Header("Cookie") cookie: String?,
        @FieldMap fields: Map<String, String>,
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("nidlogin.deleteToken")
    suspend fun deleteToken(
        @Field("grant_type") grantType: String,
        @Field("svc") serviceId: String,
        @Field("token_info") encryptedTokenInfo: String,
    ): Response<ResponseBody>

    @GET("user2/api/checkConfidentId")
    suspend fun checkConfidentId(
        @Query("enc_id") encryptedId: String,
        @Query("svc") serviceId: String,
        @Query("reg_domain") regDomain: String,
    ): Response<CheckConfidentIdDto>

    /**
     * Registers the device for one-time numbers.
     */
    @FormUrlEncoded
    @POST("otn/register")
    suspend fun registerOtp(
        @Field("locale") locale: String,
        @Field("uuid") uuid: String,
        @Field("os") os: String = "android",
        @Field("svc") svc: String = LoginDefine.SVC,
        @Field("enc_str") encStr: String,
        @Field("enc_str2") encStr2: String,
        @Field("timestamp") currentTime: String,
        @Field("device_name") encDeviceName: String,
        @Field("os_version") encOSVersion: String,
    ): Response<ResponseBody>

    /**
     * A one-time login number for the session the cookies name.
     */
    @GET("otn/number")
    suspend fun otnNumber(
        @Query("locale") locale: String,
        @Query("uuid") uuid: String,
        @Query("timestamp") currentTime: String,
    ): Response<ResponseBody>

    companion object {
        /**
         * A client for the host set now, sending the kept sign-in cookies with every request.
         */
        @JvmStatic
        fun create(): NidApi {
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val request = chain.request()
                    val cookie = com.navercorp.nid.login.cookie.NidCookieManager.getInstance().getNidCookie(true)
                    if (request.header("Cookie") == null && cookie != null) {
                        chain.proceed(request.newBuilder().header("Cookie", cookie).build())
                    } else {
                        chain.proceed(request)
                    }
                }
                .build()
            return Retrofit.Builder()
                .baseUrl(LoginDefine.LOGIN_HOST.trimEnd('/') + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NidApi::class.java)
        }
    }
}
