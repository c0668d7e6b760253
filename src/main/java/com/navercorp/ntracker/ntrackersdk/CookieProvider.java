package com.navercorp.ntracker.ntrackersdk;

import androidx.annotation.Nullable;

/**
 * Implementations supply the cookie, and may return null when none exists.
 */
public interface CookieProvider {

    /**
     * getCookie 가 Override 됨을 통해 쿠키를 수집합니다.
     *
     * @return 수집된 쿠키값을 반환합니다.
     */
    @Nullable
    String getCookie();
}
