/*
 * Implements INidCookieManager by passing every call straight to the platform
 * android.webkit.CookieManager singleton, which is fetched again through getInstance() on each
 * call. The class keeps no state of its own, so any two instances behave the same, and all return
 * values and callbacks come directly from the platform manager.
 */
package com.navercorp.nid.login.cookie;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.navercorp.nid.login.cookie.interfaces.INidCookieManager;

@Keep
public class WebkitCookieManager implements INidCookieManager {

    @Override
    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    @Override
    public void setCookie(String url, String value, @Nullable ValueCallback<Boolean> callback) {
        // The platform calls the callback with whether the cookie was set. The parameter is marked
        // nullable, so callers may pass no callback.
        CookieManager.getInstance().setCookie(url, value, callback);
    }

    @Override
    public boolean acceptCookie() {
        return CookieManager.getInstance().acceptCookie();
    }

    @Override
    public boolean acceptThirdPartyCookies(WebView webView) {
        return CookieManager.getInstance().acceptThirdPartyCookies(webView);
    }

    @Override
    public boolean allowFileSchemeCookies() {
        return CookieManager.getInstance().allowFileSchemeCookies();
    }

    @Override
    public void flush() {
        // Writes the cookies held in memory to persistent storage. Call it after setting cookies
        // that must survive a process restart.
        CookieManager.getInstance().flush();
    }

    @Override
    public String getCookie(String url) {
        // The platform returns null when the URL has no cookies, so callers must check for null
        // before using the result.
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean hasCookies() {
        return CookieManager.getInstance().hasCookies();
    }

    @Override
    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void removeAllCookies(@Nullable ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(callback);
    }

    @Override
    public void removeExpiredCookie() {
        CookieManager.getInstance().removeExpiredCookie();
    }

    @Override
    public void removeSessionCookie() {
        CookieManager.getInstance().removeSessionCookie();
    }

    @Override
    public void removeSessionCookies(@Nullable ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeSessionCookies(callback);
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    @Override
    public void setAcceptFileSchemeCookies(boolean accept) {
        CookieManager.getInstance().setAcceptFileSchemeCookies(accept);
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        // The platform keeps this setting for each WebView, so it has to be applied to every
        // WebView that needs third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
    }
}
