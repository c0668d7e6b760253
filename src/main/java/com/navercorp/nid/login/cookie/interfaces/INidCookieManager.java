package com.navercorp.nid.login.cookie.interfaces;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * Common cookie API for the platform WebView store and the reflective Xwhale store. Callers can
 * swap implementations but must not call the methods marked as missing when using
 * XwhaleCookieManager, which throws UnsupportedOperationException for them.
 */
@Keep
public interface INidCookieManager {
    void setCookie(String url, String value);

    void setCookie(String url, String value, @Nullable ValueCallback<Boolean> callback);

    /**
     * XwhaleCookieManager에서는 관련 메소드 없음.
     */
    boolean acceptCookie();

    /**
     * XwhaleCookieManager에서는 관련 메소드 없음.
     */
    boolean acceptThirdPartyCookies(WebView webView);

    boolean allowFileSchemeCookies();

    void flush();

    /**
     * May return null from WebkitCookieManager but "" from XwhaleCookieManager, so callers should
     * treat both as "no cookies".
     */
    String getCookie(String url);

    /**
     * XwhaleCookieManager에서는 관련 메소드 없음.
     */
    boolean hasCookies();

    void removeAllCookie();

    /**
     * XwhaleCookieManager에서는 관련 메소드 없음.
     */
    void removeAllCookies(@Nullable ValueCallback<Boolean> callback);

    void removeExpiredCookie();

    void removeSessionCookie();

    /**
     * XwhaleCookieManager에서는 관련 메소드 없음.
     */
    void removeSessionCookies(@Nullable ValueCallback<Boolean> callback);

    void setAcceptCookie(boolean accept);

    void setAcceptFileSchemeCookies(boolean accept);

    /**
     * XwhaleCookieManager에서는 관련 메소드 없음.
     */
    void setAcceptThirdPartyCookies(WebView webView, boolean accept);
}
