/*
 * Implements BridgeDataSource by handing each request to a network client. The caller's
 * continuation is passed through untouched, so suspension and resumption happen inside the callee.
 * Dagger builds it through the empty injectable constructor via BridgeRemoteDataSourceFactory.
 */
package com.navercorp.android.selective.data.source.remote;

import androidx.compose.runtime.internal.StabilityInferred;

import app.reset.ApiClients;

import com.navercorp.android.selective.data.source.BridgeDataSource;
import com.navercorp.android.selective.live.config.LiveSdkManager;
import com.navercorp.android.selective.live.model.BooleanResult;
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult;
import com.navercorp.android.selective.live.model.bridge.BridgeGraphInfoItem;
import com.navercorp.android.selective.live.model.bridge.ChannelInfoResult;
import com.navercorp.android.selective.live.model.bridge.ContentsCountResult;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remote implementation with no state of its own. Every call delegates directly to LiveSdkManager
 * or to the api returned by ApiClients.
 */
@StabilityInferred(
   parameters = 1
)
public final class BridgeRemoteDataSource implements BridgeDataSource {
   // Stability flag read by the Compose runtime.
   public static final int $stable = 0;

   @Inject
   public BridgeRemoteDataSource() {
   }

   @Override
   @Nullable
   public Object hasNewNotifications(@NotNull Continuation<? super BooleanResult> continuation) {
      // The owner id is read from the manager on every call rather than cached, so a change of
      // owner applies to the next request.
      LiveSdkManager manager = LiveSdkManager.INSTANCE;
      return manager.requestNewNotifications(manager.getBroadcasterOwnerId(), continuation);
   }

   @Override
   @NotNull
   public Single<ChannelInfoResult> getChannelInfo() {
      // No scheduler is applied here. The SDK's Single is returned as is, so the caller decides
      // where to subscribe and observe.
      return LiveSdkManager.INSTANCE.requestChannelInfo();
   }

   @Override
   @Nullable
   public Object getContentsCount(@NotNull Continuation<? super ContentsCountResult> continuation) {
      // Unlike the other calls, this one goes through ApiClients rather than LiveSdkManager.
      return ApiClients.api().requestContentsCount(continuation);
   }

   @Override
   @Nullable
   public Object getContentsTrendGraph(@NotNull String contentType, @NotNull Continuation<? super List<BridgeGraphInfoItem>> continuation) {
      // contentType is forwarded without checks, so an empty or unknown value reaches the SDK
      // unchanged.
      return LiveSdkManager.INSTANCE.requestContentsTrendGraph(contentType, continuation);
   }

   @Override
   @Nullable
   public Object getBridgeFloatingNotices(@NotNull Continuation<? super List<BridgeFloatingNoticeResult>> continuation) {
      // The SDK delivers the notice list through the same continuation; nothing is filtered or
      // sorted here.
      return LiveSdkManager.INSTANCE.requestBridgeFloatingNotice(continuation);
   }
}
