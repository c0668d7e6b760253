/*
 * A higher-level contract around a web view that exposes its Android View and combines loading
 * with optional HTTP headers, JavaScript injection and evaluation, per-URL cookies, loading-state
 * listening and navigation. Several load methods pair a UrlAcceptor or UriMatcher with a
 * UrlFilter, some also taking a WebLoadingState, and leave the filtering rules to the
 * implementation.
 */
package webview;

import android.view.View;
import android.webkit.ValueCallback;

import app.web.UrlAcceptor;
import app.web.UrlFilter;
import app.web.WebLoadingListener;

import com.navercorp.nid.webkit.WebLoadingState;
import android.content.UriMatcher;

import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface WebViewBridge {
  @NonNull
  View getView();

  void loadUrl(@NonNull String url);

  void loadUrl(@NonNull String url, @NonNull Map<String, String> additionalHttpHeaders);

  void setWebSettings(@NonNull Map<String, ?> map);
  void addJavascriptInterface(@NonNull Object object);

  /**
   * The result string arrives through the ValueCallback; pass null to ignore it.
   */
  void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> onEvaluateResult);

  /**
   * bridgeArgs is varargs, so a call with no extra arguments passes an empty array.
   */
  void callJavascript(@NonNull String functionCall, @NonNull String... bridgeArgs);

  boolean canGoBack();
  boolean isLoading();
  void goBack();
  @Nullable
  String getUrl();

  void setCookie(@NonNull String url, @NonNull String cookiePair);

  @NonNull
  String getCookie(@NonNull String url);

  void setLoadingStateListener(@NonNull WebLoadingListener listener);
  void onPause();
  void onResume();

  void loadContent(@NonNull UrlAcceptor acceptor, @NonNull UrlFilter urlFilter);

  void loadWithState(@NonNull WebLoadingState loadingState, @NonNull UrlAcceptor strategy, @NonNull UrlFilter urlFilter);


  void loadRequest(@NonNull WebLoadingState loadingState, @NonNull UriMatcher request, @NonNull UrlFilter urlFilter);

  void handleRequest(@NonNull UriMatcher request, @NonNull UrlFilter urlFilter);

  boolean post(@NonNull Runnable action);
  void postUrl(@NonNull String url, @NonNull byte[] cookie);
  void injectScript(@NonNull String script, @NonNull UrlFilter urlFilter);
  void destroy();

  void reload();

  void stopLoading();

  void clearHistory();
}
