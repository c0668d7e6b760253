package com.navercorp.ntracker.ntrackersdk;

import java.util.Map;

import androidx.annotation.NonNull;

/**
 * 수집된 데이터를 제공하기 위한 인터페이스
 */
public interface PayloadSource {

    /**
     * 수집된 데이터가 반환된다.
     *
     * @return 수집된 정보가 반환된다.
     */
    @NonNull
    Map<String, Object> data();
}
