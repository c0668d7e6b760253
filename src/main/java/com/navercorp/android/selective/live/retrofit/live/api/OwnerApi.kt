/*
 * Declares the notification and floating-notice calls as suspend Retrofit functions, built by
 * LiveRetrofit.ownerApi. Calls that return data use nullable types, so an empty body yields null.
 * The read-all and click calls return Unit, so only success or a thrown error reaches the
 * coroutine.
 */
package com.navercorp.android.selective.live.retrofit.live.api

import com.navercorp.android.selective.common.model.base.SelectiveBaseResponse
import com.navercorp.android.selective.live.model.BooleanResult
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult
import com.navercorp.android.selective.live.model.notification.NotificationClickType
import com.navercorp.android.selective.live.model.notification.NotificationResult
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * In the list call, a null next is left out of the query, and count is sent as a Long.
 */
interface OwnerApi {
  /**
   * 최신 알림 노출 여부
   */
  @GET("v1/notification/exist-new")
  suspend fun requestNewNotifications(@Query("broadcastOwnerId") broadcastOwnerId: Long): BooleanResult?

  /** 알림함 목록 */
  @GET("v2/notification/multi")
  suspend fun requestNotificationList(
      @Query("channelId") channelId: Long,
      @Query("count") count: Long,
      @Query("next") next: String?
  ): SelectiveBaseResponse<NotificationResult>?

  @GET("v1/floating-notices")
  suspend fun requestBridgeFloatingNotice(): List<BridgeFloatingNoticeResult>?

  @PUT("v1/notification/read-all")
  suspend fun requestReadAllNotification(@Query("broadcastOwnerId") broadcastOwnerId: Long)

  /**
   * The notification id is an Int in the path, while the owner ids here are Long. type is an enum
   * written through Retrofit's string conversion.
   */
  @POST("v1/notification/{notificationId}/click")
  suspend fun requestReadNotification(
      @Path("notificationId") id: Int,
      @Query("type") type: NotificationClickType
  )
}
