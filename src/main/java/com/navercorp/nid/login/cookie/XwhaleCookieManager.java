/*
 * Adapts INidCookieManager to a cookie manager that arrives as an untyped Object, calling that
 * object's methods by name through reflection in invoke. Each operation that has a counterpart
 * passes the target's method name and boxed arguments to invoke. Operations without a counterpart
 * throw UnsupportedOperationException. invoke returns null when the target is null or when the
 * lookup or the call fails, and callers turn that null into a default, such as "" from getCookie
 * or false from allowFileSchemeCookies.
 */
package com.navercorp.nid.login.cookie;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.navercorp.nid.log.SafetyStackTracer;
import com.navercorp.nid.login.cookie.interfaces.INidCookieManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Deprecated
@Keep
public class XwhaleCookieManager implements INidCookieManager {

    /**
     * The reflection target. When it is null, every invoke returns null without doing anything, so
     * each forwarding method silently has no effect.
     */
    private Object xWhaleCookieManager;

    private final String TAG = "XwhaleCookieManager";

    public XwhaleCookieManager(Object xWhaleCookieManager) {
        this.xWhaleCookieManager = xWhaleCookieManager;
    }

    @Override
    public void setCookie(String url, String value) {
        // Writes the cookie to a fixed URL and appends path and domain attributes to the value,
        // then calls flush.
        invoke("setCookie", "https://login.portal.example", value + ";path=/;domain=.portal.example");
        flush();
    }

    @Deprecated
    @Override
    public void setCookie(String url, String value, @Nullable ValueCallback<Boolean> callback) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public boolean acceptCookie() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public boolean acceptThirdPartyCookies(WebView webView) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public boolean allowFileSchemeCookies() {
        // Boolean.TRUE.equals turns a null result from a failed invoke into false instead of
        // throwing on unboxing.
        return Boolean.TRUE.equals(invoke("allowFileSchemeCookies"));
    }

    @Override
    public void flush() {
        invoke("flushCookieStore");
    }

    @Override
    public String getCookie(String url) {
        String cookie = (String) invoke("getCookie", url);
        // Normalises a missing cookie or a failed call to "". This differs from the platform
        // manager, which returns null.
        return cookie == null ? "" : cookie;
    }

    @Deprecated
    @Override
    public boolean hasCookies() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the target method's result, or null when the target is null or any of the four
     * caught reflection exceptions occurs. Those exceptions are logged through SafetyStackTracer.
     */
    public Object invoke(String methodName, Object... args) {

        if (xWhaleCookieManager == null) {
            return null;
        }

        try {
            Class<?>[] parameterClasses = null;
            if (args != null) {
                parameterClasses = new Class<?>[args.length];
                for (int i = 0; i < args.length; ++i) {
                    Class<?> parameterClass = args[i].getClass();
                    String name = parameterClass.getName();
                    // Boolean arguments are matched against primitive boolean parameters
                    if (parameterClass.equals(Boolean.class)) {
                        parameterClasses[i] = boolean.class;
                    } else {
                        parameterClasses[i] = Class.forName(name);
                    }
                }
            }
            // getDeclaredMethod needs the exact parameter types and finds only methods declared on
            // the looked-up class itself, not inherited ones.
            Method xWhaleCookieManagerClass = Class.forName("com.naver.xwhale.CookieManager")
                    .getDeclaredMethod(methodName, parameterClasses);
            return xWhaleCookieManagerClass.invoke(xWhaleCookieManager, args);
        } catch (ClassNotFoundException e) {
            SafetyStackTracer.print(TAG, e);
            return null;
        } catch (NoSuchMethodException e) {
            SafetyStackTracer.print(TAG, e);
            return null;
        } catch (IllegalAccessException e) {
            SafetyStackTracer.print(TAG, e);
            return null;
        } catch (InvocationTargetException e) {
            SafetyStackTracer.print(TAG, e);
            return null;
        }
    }

    @Deprecated
    @Override
    public void removeAllCookie() {
        invoke("removeAllCookie");
    }

    @Deprecated
    @Override
    public void removeAllCookies(@Nullable ValueCallback<Boolean> callback) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void removeExpiredCookie() {
        invoke("removeExpiredCookie");
    }

    @Override
    public void removeSessionCookie() {
        // The target's method name here is plural even though this interface method's name is
        // singular.
        invoke("removeSessionCookies");
    }

    @Deprecated
    @Override
    public void removeSessionCookies(@Nullable ValueCallback<Boolean> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        invoke("setAcceptCookie", accept);
    }

    @Deprecated
    @Override
    public void setAcceptFileSchemeCookies(boolean accept) {
        // The target's method name here is singular even though this interface method's name is
        // plural.
        invoke("setAcceptFileSchemeCookie", accept);
    }

    @Deprecated
    @Override
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        throw new UnsupportedOperationException();
    }
}
