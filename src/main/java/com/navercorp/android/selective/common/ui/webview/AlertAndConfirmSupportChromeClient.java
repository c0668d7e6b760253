/*
 * Shows JavaScript alert and confirm prompts as native dialogs and moves HTML5 fullscreen video
 * into a black holder laid over the activity's decor view, while an optional WebChromeClientAction
 * gets first say on alerts, confirms, window open and close, and file choosing. Showing a custom
 * view detaches the WebView given to setWebView from its parent and attaches the video 500 ms
 * later. onHideCustomView re-adds the WebView, removes the holder and restores the status bar or
 * the saved orientation. Both paths share customView, startHideCustomView and
 * isRequestedOrientation, and onDestory nulls the activity so later callbacks take their fallback
 * branches.
 */
package com.navercorp.android.selective.common.ui.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import android.annotation.TargetApi;

import com.navercorp.android.selective.common.R;
import com.navercorp.android.selective.common.tools.Logger;

import org.apache.commons.lang3.StringUtils;

public class AlertAndConfirmSupportChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "AlertAndConfirmSupportChromeClient";
	/**
	 * Used by the orientation-aware show path; the plain show path uses the centered variant
	 * below.
	 */
	private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private static final FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	private View customView;
	private FrameLayout webviewFullScreenContainer;
	private WebChromeClientAction webChromeClientAction;
	private ViewGroup webViewParent;
	private WebView webView;
	private CustomViewCallback customViewCallback;
	private FragmentActivity activity;
	/**
	 * Raised for the duration of onHideCustomView so a deferred attach that fires meanwhile gives
	 * up instead of adding a view being torn down.
	 */
	private boolean startHideCustomView;
	/**
	 * True only when the custom view came through the orientation overload; on hide it selects
	 * restoring the fullscreen flag and orientation rather than just the status bar.
	 */
	private boolean isRequestedOrientation;
	private int previousOrientation;
	
	/**
	 * A true return from the boolean callbacks means the implementation handled the event and the
	 * default handling here is skipped; for onShowFileChooser the value is returned to WebView as
	 * is.
	 */
	public interface WebChromeClientAction {
		boolean onJsAlert(String message, JsResult result);
		boolean onJsConfirm(String message, JsResult result);
		boolean onCloseWindow(WebView window);
		boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);
		boolean onShowFileChooser(WebView chooserService, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
	}
	
	public AlertAndConfirmSupportChromeClient(FragmentActivity activity, WebChromeClientAction action) {
		this(activity);
		webChromeClientAction = action;
	}
	
	public AlertAndConfirmSupportChromeClient(FragmentActivity activity) {
		this.activity = activity;
		startHideCustomView = false;
	}
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		startHideCustomView = false;
		// Only one custom view at a time: a second request, or one arriving while the activity is
		// gone or finishing, is refused by reporting it hidden at once.
		if (customView != null || isInvalidateActivity()) {
			callback.onCustomViewHidden();
			return;
		}
		
		view.setKeepScreenOn(true);
		hideWebView();
		isRequestedOrientation = false;
		// Attaching is deferred by 500 ms. If onHideCustomView runs during that delay, it clears
		// customView, and this runnable then gives up without adding the container.
		view.postDelayed(() -> {
			// The identity check also drops a stale runnable when a hide and a new show both
			// happen within the delay, since customView then points at the newer view.
			if (isInvalidateActivity() || startHideCustomView || customView != view) {
				return;
			}
			// The decor view is assumed to be a FrameLayout.
			ViewGroup rootView = (FrameLayout) activity.getWindow().getDecorView();
			webviewFullScreenContainer = new FullscreenHolder(activity);
			webviewFullScreenContainer.addView(view, COVER_SCREEN_GRAVITY_CENTER);
			rootView.addView(webviewFullScreenContainer, COVER_SCREEN_GRAVITY_CENTER);
			// Hides the status bar through FLAG_FULLSCREEN; the non-orientation branch of
			// onHideCustomView clears it again.
			setStatusBarVisibility(false);
		}, 500L);
		customView = view;
		customViewCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		startHideCustomView = false;
		if (customView != null || isInvalidateActivity()) {
			callback.onCustomViewHidden();
			return;
		}
		
		if (view != null) {
			view.setKeepScreenOn(true);
		}
		
		hideWebView();
		isRequestedOrientation = true;
		view.postDelayed(() -> {
			if (isInvalidateActivity() || startHideCustomView || customView != view) {
				return;
			}
			ViewGroup rootView = (FrameLayout) activity.getWindow().getDecorView();
			webviewFullScreenContainer = new FullscreenHolder(activity);
			webviewFullScreenContainer.addView(view, COVER_SCREEN_PARAMS);
			rootView.addView(webviewFullScreenContainer, COVER_SCREEN_PARAMS);
			try {
				setFullscreen(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, 500L);

		customView = view;
		customViewCallback = callback;
		// Saved before the new orientation is applied, which happens immediately rather than after
		// the delay, so onHideCustomView can put it back.
		previousOrientation = activity.getRequestedOrientation();
		activity.setRequestedOrientation(requestedOrientation);
	}
	
	/**
	 * Keeps the parent in webViewParent so onHideCustomView can re-add the WebView; does nothing
	 * if setWebView was never called.
	 */
	private void hideWebView() {
		if (webView == null) {
			return;
		}
		
		webViewParent = (ViewGroup) webView.getParent();
		webView.setVisibility(View.INVISIBLE);
		if (webViewParent != null) {
			webViewParent.removeView(webView);
		}
	}
	
	/**
	 * True after onDestory as well, because that nulls activity.
	 */
	private boolean isInvalidateActivity() {
		return activity == null || activity.isFinishing();
	}
	
	private boolean processUrl(String url) {
		return false;
	}
	
	/**
	 * Enabling sets the FLAG_FULLSCREEN bit on the window attributes, disabling clears it and also
	 * resets system UI visibility on the custom view; a failure to apply is only logged.
	 */
	private void setFullscreen(boolean enabled) {
		if (isInvalidateActivity()) {
			return;
		}
		Window window = activity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		if (enabled) {
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			setSystemUiVisibility();
		}
		
		try {
			window.setAttributes(layoutParams);
		} catch (Throwable e) {
			Logger.e(TAG, "error while setFullScreen", e);
		}
	}
	
	@TargetApi(14)
	private void setSystemUiVisibility() {
		if (customView == null) {
			return;
		}
		customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
	
	private void setStatusBarVisibility(boolean enabled) {
		// setFlags with FLAG_FULLSCREEN as the mask: enabled passes 0 and clears the bit, disabled
		// passes the flag and sets it.
		int flag = (enabled) ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	public Bitmap getDefaultVideoPoster() {
		// Returns a new 10x10 ARGB_8888 bitmap, whose pixels start transparent, in place of the
		// default poster.
		return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
	}
	
	@Override
	public View getVideoLoadingProgressView() {
		if (isInvalidateActivity()) {
			return super.getVideoLoadingProgressView();
		}
		ImageView imageView = new ImageView(activity);
		imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_player_loading));
		return imageView;
	}
	
	public WebChromeClientAction getWebChromeClientAction() {
		return webChromeClientAction;
	}
	
	public boolean isActiveCustomView() {
		return (customView != null);
	}
	
	@Override
	public void onCloseWindow(WebView window) {
		if (webChromeClientAction != null) {
			if (webChromeClientAction.onCloseWindow(window)) {
				return;
			}
		}
		
		super.onCloseWindow(window);
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.stop();
		onHideCustomView();
	}
	
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		if (isInvalidateActivity()) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		
		if (webChromeClientAction != null) {
			if (webChromeClientAction.onCreateWindow(view, isDialog, isUserGesture, resultMsg)) {
				return true;
			}
		}
		
		WebView.HitTestResult result = view.getHitTestResult();
		String data = result.getExtra();
		if (StringUtils.isNotEmpty(data)) {
			if (processUrl(data)) {
				return true;
			}
		}
		
		WebView newWebView = new WebView(activity);
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();
		
		return true;
	}
	
	/**
	 * Releases the activity and WebView references; customView and its callback are left as they
	 * are.
	 */
	public void onDestory() {
		webViewParent = null;
		activity = null;
		webView = null;
	}
	
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		onHideCustomView();
		return false;
	}
	
	@Override
	public void onHideCustomView() {
		// Raised first so any pending deferred attach sees it and bails out.
		startHideCustomView = true;
		if (webView != null) {
			if (webViewParent != null) {
				// webViewParent is cleared after re-adding so a repeated hide does not add the
				// WebView twice.
				webViewParent.addView(webView);
				webViewParent = null;
			}

			webView.setVisibility(View.VISIBLE);
		}
		
		if (customView == null) {
			startHideCustomView = false;
			return;
		}
		
		try {
			// When the activity is gone the holder is not removed, but the callback below still
			// tells WebView the view is hidden.
			if (!isInvalidateActivity()) {
				FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
				rootView.removeView(webviewFullScreenContainer);
			}

			customViewCallback.onCustomViewHidden();
			
			if (isRequestedOrientation) {
				setFullscreen(false);
				activity.setRequestedOrientation(previousOrientation);
				if (webView != null) {
					webView.requestLayout();
				}
				isRequestedOrientation = false;
			} else {
				setStatusBarVisibility(true);
			}
		} catch (Throwable e) {
			Logger.e(TAG, "error while customViewCallback.onCustomViewHidden()", e);
		}

		// Reset even when a step above threw, so the next onShowCustomView is not refused by a
		// leftover customView.
		webviewFullScreenContainer = null;
		customView = null;
		customViewCallback = null;
		startHideCustomView = false;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (isInvalidateActivity()) {
			result.cancel();
			return true;
		}
		
		if (webChromeClientAction != null) {
			if (webChromeClientAction.onJsAlert(message, result)) {
				return true;
			}
		}
		

		try {
			new AlertDialog.Builder(activity).setTitle("").setMessage(message)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						// A click after the activity is gone leaves result unresolved.
						if (isInvalidateActivity()) {
							return;
						}
						result.confirm();
					})
					.setCancelable(true).setOnCancelListener(dialog -> {
						if (isInvalidateActivity()) {
							return;
						}
						result.cancel();
					}).create().show();
		} catch (Throwable e) {
			Logger.e(TAG, "error on jsAlert", e);
			// If the dialog cannot be shown, cancelling releases the page that waits on the alert.
			result.cancel();
		}
		
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (isInvalidateActivity()) {
			result.cancel();
			return true;
		}
		
		if (webChromeClientAction != null) {
			if (webChromeClientAction.onJsConfirm(message, result)) {
				return true;
			}
		}

		try {
			new AlertDialog.Builder(activity).setTitle("").setMessage(message).setPositiveButton(android.R.string.ok, (dialog, which) -> {
				if (isInvalidateActivity()) {
					return;
				}
				result.confirm();
			}).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
				if (isInvalidateActivity()) {
					return;
				}
				result.cancel();
			}).setCancelable(true).setOnCancelListener(dialog -> {
				if (isInvalidateActivity()) {
					return;
				}
				result.cancel();
			}).create().show();
		} catch (Throwable e) {
			Logger.e(TAG, "error on jsconfirm", e);
			result.cancel();
		}
		
		return true;
	}
	
	@Override
	public boolean onShowFileChooser(WebView chooserService, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		if (webChromeClientAction == null) {
			return super.onShowFileChooser(chooserService, filePathCallback, fileChooserParams);
		}
		return webChromeClientAction.onShowFileChooser(chooserService, filePathCallback, fileChooserParams);
	}
	
	public void setWebChromeClientAction(WebChromeClientAction webChromeClientAction) {
		this.webChromeClientAction = webChromeClientAction;
	}
	
	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	/**
	 * Black backdrop for fullscreen video; onTouchEvent returns true, so touches its children do
	 * not handle are consumed here rather than passed on.
	 */
	private class FullscreenHolder extends FrameLayout {
		public FullscreenHolder(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}
}
