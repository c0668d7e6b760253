package com.navercorp.vtech.broadcast.stats;

import androidx.annotation.NonNull;

import com.navercorp.vtech.broadcast.stats.model.BroadcastPolicyStats;
import com.navercorp.vtech.broadcast.stats.model.BroadcastQualityStats;

import io.reactivex.rxjava3.core.Completable;

/**
 * 방송품질통계 송신을 담당하는 모듈에 대한 추상화 타입입니다.
 */
public interface Printer {

    /**
     * 방송정책통계를 송신합니다.
     *
     * @param statsCollection 방송정책 통계 데이터
     */
    @NonNull
    Completable print(BroadcastPolicyStats statsCollection);

    /**
     * 방송품질통계를 송신합니다.
     *
     * @param statsCollection 방송품질 통계 데이터
     */
    @NonNull
    Completable print(BroadcastQualityStats statsCollection);

    /**
     * 내부 상태를 초기화합니다.
     */
    void init();

    /**
     * 내부 상태를 정리합니다.
     */
    void release();

}
