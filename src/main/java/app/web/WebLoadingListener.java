package app.web;

import com.navercorp.nid.webkit.WebLoadingState;

import org.jetbrains.annotations.NotNull;

/**
 * A tool for tracking WebView loading progress
 */
public interface WebLoadingListener {
  
  /**
   * the listener for notifying the loading state
   */
  void onLoadingStateChanged(@NotNull String url, @NotNull WebLoadingState loadingState, int progress);
}
