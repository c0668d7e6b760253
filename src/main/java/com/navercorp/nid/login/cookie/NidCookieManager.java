package com.navercorp.nid.login.cookie;

import android.content.Context;
import android.text.TextUtils;

import com.navercorp.nid.login.LoginDefine;
import com.navercorp.nid.login.cookie.interfaces.INidCookieManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the sign-in cookies (NID_AUT, NID_SES, NID_JKL and NNB) for the sign-in server's address,
 * in the WebView cookie store (or the one CustomCookieManager puts in its place), so the app's
 * WebViews share the login.
 */
public class NidCookieManager {
    public static final String NID_AUT = "NID_AUT";
    public static final String NID_SES = "NID_SES";
    public static final String NID_JKL = "NID_JKL";
    public static final String NNB = "NNB";

    private static final NidCookieManager INSTANCE = new NidCookieManager();

    private INidCookieManager cookieManager;
    private boolean webkit = true;

    public static NidCookieManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (cookieManager == null) {
            cookieManager = new WebkitCookieManager();
            webkit = true;
        }
    }

    /**
     * Replaces the cookie store, e.g. with another engine's; false for isWebkit then.
     */
    public void setCookieManager(INidCookieManager manager, boolean isWebkit) {
        cookieManager = manager;
        webkit = isWebkit;
    }

    private INidCookieManager manager() {
        init();
        return cookieManager;
    }

    public boolean isWebkit() {
        return webkit;
    }

    private String url() {
        return LoginDefine.LOGIN_HOST;
    }

    public String getCookie(String url) {
        return manager().getCookie(url);
    }

    public void setCookie(String url, String value) {
        manager().setCookie(url, value);
    }

    /**
     * Stores each Set-Cookie value for the url.
     */
    public void setCookie(String url, List<String> values) {
        if (values == null) return;
        for (String value : values) {
            manager().setCookie(url, value);
        }
        manager().flush();
    }

    /**
     * The value of one cookie kept for the sign-in server, or null (an expired one may stay behind
     * empty).
     */
    public String getCookieValue(String name) {
        String cookies = manager().getCookie(url());
        if (cookies == null) return null;
        for (String part : cookies.split(";")) {
            String pair = part.trim();
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(name)) {
                String value = pair.substring(i + 1);
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }

    /**
     * The login cookies as a Cookie header ("NID_AUT=..; NID_SES=.."), with NNB when asked; null
     * when there is no login cookie.
     */
    public String getNidCookie(boolean withNNB) {
        List<String> parts = new ArrayList<>();
        for (String name : new String[]{NID_AUT, NID_SES, NID_JKL}) {
            String value = getCookieValue(name);
            if (!TextUtils.isEmpty(value)) parts.add(name + "=" + value);
        }
        if (parts.isEmpty()) return null;
        if (withNNB) {
            String nnb = getCookieValue(NNB);
            if (!TextUtils.isEmpty(nnb)) parts.add(NNB + "=" + nnb);
        }
        return TextUtils.join("; ", parts);
    }

    public String getAllNidCookie() {
        return getNidCookie(true);
    }

    public boolean isExistNNBCookie() {
        return !TextUtils.isEmpty(getCookieValue(NNB));
    }

    /**
     * Sets a new device cookie NNB for the service.
     */
    public void setNNBCookie(Context context, String svc) {
        String value = UUID.randomUUID().toString().replace("-", "").substring(0, 13).toUpperCase();
        manager().setCookie(url(), NNB + "=" + value + "; path=/");
        manager().flush();
    }

    /**
     * Expires the login cookies; NNB stays.
     */
    public void removeNidCookie() {
        for (String name : new String[]{NID_AUT, NID_SES, NID_JKL}) {
            manager().setCookie(url(), name + "=; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT");
        }
        manager().removeExpiredCookie();
        manager().flush();
    }

    /**
     * The Set-Cookie values of a response's headers (any letter case).
     */
    public List<String> getCookieFromHeader(Map<String, List<String>> headers) {
        List<String> cookies = new ArrayList<>();
        if (headers == null) return cookies;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Set-Cookie") && entry.getValue() != null) {
                cookies.addAll(entry.getValue());
            }
        }
        return cookies;
    }
}
