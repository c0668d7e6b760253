/*
 * Declares what the bridge screen can ask for: notification state, channel info, content counts, a
 * trend graph and floating notices. BridgeRemoteDataSource implements it, and
 * BridgeRepositoryFactory hands an instance of it to each BridgeRepository together with an IO
 * dispatcher.
 */
package com.navercorp.android.selective.data.source;

import com.navercorp.android.selective.live.model.BooleanResult;
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult;
import com.navercorp.android.selective.live.model.bridge.BridgeGraphInfoItem;
import com.navercorp.android.selective.live.model.bridge.ChannelInfoResult;
import com.navercorp.android.selective.live.model.bridge.ContentsCountResult;

import io.reactivex.Single;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Source of bridge-screen data. Every method except getChannelInfo is a suspending call, and its
 * result is delivered through continuation.
 */
public interface BridgeDataSource {
    /**
     * This is the shape Kotlin gives a suspending function: the return is either the BooleanResult
     * itself or a suspension marker, and in the second case the value arrives later through
     * continuation.
     */
    Object hasNewNotifications(@NotNull Continuation<? super BooleanResult> continuation);

    @NotNull
    Single<ChannelInfoResult> getChannelInfo();

    Object getContentsCount(@NotNull Continuation<? super ContentsCountResult> continuation);

    Object getContentsTrendGraph(@NotNull String contentType, @NotNull Continuation<? super List<BridgeGraphInfoItem>> continuation);

    Object getBridgeFloatingNotices(@NotNull Continuation<? super List<BridgeFloatingNoticeResult>> continuation);
}
