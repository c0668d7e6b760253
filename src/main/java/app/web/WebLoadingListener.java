package app.web;

import com.navercorp.nid.webkit.WebLoadingState;

import oc.k_2;

/**
 * A tool for tracking WebView loading progress
 */
public interface WebLoadingListener {
  
  /**
   * the listener for notifying the loading state
   */
  void onLoadingStateChanged(@k_2 String url, @k_2 WebLoadingState loadingState, int progress);
}
