/*
 * A subset of Android WebView operations as an interface, through which callers drive navigation,
 * loading, cache clearing, timers, pause and resume, destruction, and client and download listener
 * wiring.
 */
package webview;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NativeWebView {
  void clearCache(boolean includeDiskFiles);
  /**
   * May return null, so callers must check before changing settings.
   */
  @Nullable
  WebSettings getSettings();
  void setWebChromeClient(@NonNull WebChromeClient client);
  void setWebViewClient(@NonNull WebViewClient client);
  void reload();
  void loadData(@Nullable String baseUrl, @NonNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl);
  void loadUrl(@NonNull String url);

  @Nullable
  String getUrl();
  void goBack();
  boolean canGoBack();
  void stopLoading();

  void resumeTimers();

  void destroy();

  boolean canGoForward();
  /**
   * Both scrollbar overlay setters carry Kotlin deprecation, so Kotlin callers get a warning.
   */
  @kotlin.Deprecated(message = "This method was deprecated in API level 23.")
  void setHorizontalScrollbarOverlay(boolean overlay);
  @kotlin.Deprecated(message = "This method was deprecated in API level 23.")
  void setVerticalScrollbarOverlay(boolean overlay);

  void onPause();
  void onResume();
  void goForward();
  void setDownloadListener(@Nullable DownloadListener listener);
}
