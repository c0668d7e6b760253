/*
 * WebChromeClient for a page WebView that shows JavaScript alert and confirm as native dialogs,
 * opens requested popup windows in new WebViews, and displays HTML5 fullscreen views. When the
 * page asks for fullscreen, the WebView is removed from its parent, and after 500 ms the view is
 * placed in a black holder on the activity's decor view. onHideCustomView puts the WebView back
 * and removes the holder. An optional WebChromeClientAction gets the first chance at window and
 * dialog events. Once release() drops the activity, every path treats it as unavailable and falls
 * back to cancelling or default handling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger;

public class ShoppingLiveViewerAlertAndConfirmSupportChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private Activity activity;
    private FrameLayout fullscreenContainer;
    private WebView webView;
    /**
     * Optional hook; when null, every event takes the built-in path.
     */
    private WebChromeClientAction action;

    /**
     * Callback of the view currently shown; set together with customView and cleared together in
     * onHideCustomView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null from onShowCustomView until onHideCustomView, which blocks a second fullscreen
     * view.
     */
    private View customView;
    /**
     * True when the orientation-requesting overload showed the view; decides how onHideCustomView
     * restores the window.
     */
    private boolean orientationRequested;
    /**
     * True only while onHideCustomView runs, so a delayed attach firing meanwhile does nothing.
     */
    private boolean isHidingCustomView;
    /**
     * Orientation to restore on hide; saved only by the orientation-requesting overload.
     */
    private int previousOrientation;

    private static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * The holder and the decor both receive this same params instance in addCustomViewToDecor.
     */
    private static final FrameLayout.LayoutParams CENTER_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    /**
     * Parent the WebView was removed from, so onHideCustomView can add it back; addView without an
     * index puts it last among the parent's children.
     */
    private ViewGroup originalParent;

    /**
     * 액션 연동이 필요할 경우 사용
     */
    public ShoppingLiveViewerAlertAndConfirmSupportChromeClient(Activity activity, WebChromeClientAction action) {
        this(activity);
        this.action = action;
    }

    public ShoppingLiveViewerAlertAndConfirmSupportChromeClient(Activity activity) {
        this.activity = activity;
        isHidingCustomView = false;
    }

    public boolean isCustomViewShowing() {
        // Already true during the 500 ms delay, before the holder is attached.
        return customView != null;
    }

    public void release() {
        // The action and any active custom view stay set; after this, isActivityUnavailable is
        // true.
        originalParent = null;
        activity = null;
        webView = null;
    }

    /**
     * getter
     */
    public WebChromeClientAction getAction() {
        return this.action;
    }

    /**
     * setter
     */
    public void setWebView2(WebView webView) {
        // Must be set before a fullscreen view is shown; otherwise detachWebView and the restore
        // in onHideCustomView do nothing.
        this.webView = webView;
    }

    /**
     * setter
     */
    public void setAction(WebChromeClientAction action) {
        this.action = action;
    }

    /**
     * 새창 닫기
     */
    @Override
    public void onCloseWindow(WebView window) {
        // A true result means the hook closed the window, so the default is skipped.
        if ((this.action != null) && this.action.handleCloseWindow(window)) { // 팝업 처리
        } else {
            super.onCloseWindow(window);
        }
    }

    /**
     * 새창을 띄워야할경우 발생
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        if (isActivityUnavailable()) {
            // With no usable activity there is nothing to create the popup in, so the default
            // handling decides.
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        if ((this.action != null) && this.action.handleCreateWindow(view, dialog, userGesture, resultMsg)) { // 팝업 처리
            return true;
        }
        // The hit-test extra may be null or empty, in which case the URL check is skipped.
        String url = view.getHitTestResult().getExtra();
        if (url != null && !url.isEmpty()) {
            if (isUrlBlocked(url)) {
                return true;
            }
        }
        WebView webView = new WebView(this.activity);

        // Handing the new WebView back through the message's transport and sending the message
        // completes the popup request.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * 웹뷰차단
     */
    private boolean isUrlBlocked(String url) {
        return false;
    }

    /**
     * 요청된 방향으로 화면을 돌리고 0.5초 뒤 전체화면 보기를 Decor 에 붙입니다.
     */
    @Override
    public void onShowCustomView(final View view, int requestedOrientation, final WebChromeClient.CustomViewCallback customViewCallback) {
        isHidingCustomView = false;
        // Only one fullscreen view at a time: a second request, or one with no usable activity, is
        // ended at once through its own callback.
        if (this.customView != null || isActivityUnavailable()) {
            customViewCallback.onCustomViewHidden();
            return;
        }

        // Removes the page WebView first so it doesn't show alongside the fullscreen view.
        detachWebView();

        if (view != null) {
            view.setKeepScreenOn(true);
        }
        this.orientationRequested = true;
        // customView is assigned just below, before the runnable can run, so the runnable's
        // customView == view check passes unless the view is hidden first.
        view.postDelayed(() -> {
            showFullscreenView(view);
        }, 500);
        this.customView = view;
        this.customViewCallback = customViewCallback;
        // Saved before the new request so onHideCustomView can restore it.
        previousOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 0.5초 뒤 전체화면 보기를 Decor 에 붙입니다.
     */
    @Override
    public void onShowCustomView(final View view, final CustomViewCallback customViewCallback) {
        isHidingCustomView = false;
        if (this.customView != null || isActivityUnavailable()) {
            customViewCallback.onCustomViewHidden();
            return;
        }

        view.setKeepScreenOn(true);
        detachWebView();

        // This overload leaves orientation alone, so onHideCustomView takes the
        // setWindowFullscreen branch.
        this.orientationRequested = false;
        view.postDelayed(() -> {
            addCustomViewToDecor(view);
        }, 500);
        this.customView = view;
        this.customViewCallback = customViewCallback;
    }

    /**
     * WebView 를 부모 뷰에서 분리합니다.
     */
    private void detachWebView() {
        if (webView == null) {
            return;
        }
        originalParent = (ViewGroup) webView.getParent();
        // Hidden before removal; onHideCustomView makes it visible again after re-adding.
        webView.setVisibility(View.INVISIBLE);

        if (originalParent != null) {
            originalParent.removeView(webView);
        }
    }

    /**
     * Decor 에 전체화면 보기(CustomView, 동영상 풀스크린, 브라우저 풀스크린) 를 붙입니다.
     */
    private void addCustomViewToDecor(View view) {
        // Skips if the activity went away, a hide is running, or the view was replaced or cleared
        // during the delay.
        if (isActivityUnavailable() || isHidingCustomView || customView != view) {
            return;
        }

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(activity);
        fullscreenContainer.addView(view, CENTER_PARAMS);
        decor.addView(fullscreenContainer, CENTER_PARAMS);

        // Passing false sets FLAG_FULLSCREEN on the window; passing true clears it.
        setWindowFullscreen(false);
    }

    /**
     * Decor 에 전체화면 보기(CustomView, 동영상 풀스크린, 브라우저 풀스크린) 를 붙입니다.
     */
    private void showFullscreenView(final View view) {
        if (isActivityUnavailable() || isHidingCustomView || customView != view) {
            return;
        }

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(activity);
        fullscreenContainer.addView(view, FULLSCREEN_PARAMS);
        decor.addView(fullscreenContainer, FULLSCREEN_PARAMS);

        try {
            // setFullScreen(true) adds FLAG_FULLSCREEN through the window attributes.
            setFullScreen(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JavaScript alert 창을 처리합니다.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
        if (isActivityUnavailable()) {
            // Returning true with a cancelled result means the page's script is not left waiting
            // on a dialog that can't be shown.
            jsResult.cancel();
            return true;
        }

        // When the hook takes the alert, the script continues as if OK was pressed.
        if (this.action != null && this.action.handleJsAlert()) {
            jsResult.confirm();
            return true;
        }

        try {
            // OK confirms and back cancels; the result must be resolved once for the script
            // waiting on alert() to go on.
            new AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> confirmJsAlert(jsResult, dialog, which))
                    .setCancelable(true)
                    .setOnCancelListener(dialog -> cancelJsAlert(jsResult, dialog))
                    .create()
                    .show();
        } catch (Throwable throwable) {
            Logger.error(getClass().getSimpleName(), "error on jsAlert", throwable);
            // If the dialog can't be shown, the result is cancelled so the script does not wait.
            jsResult.cancel();
        }

        return true;
    }

    /**
     * alert Callback
     */
    private void cancelJsAlert(JsResult jsResult, DialogInterface dialog) {
        // Dialog callbacks do nothing once the activity is released or finishing.
        if (isActivityUnavailable()) {
            return;
        }

        jsResult.cancel();
    }

    /**
     * alert Callback
     */
    private void confirmJsAlert(JsResult jsResult, DialogInterface dialog, int which) {
        if (isActivityUnavailable()) {
            return;
        }

        jsResult.confirm();
    }

    /**
     * JavaScript confirm 처리(confirm, cancel UI 용)
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
        if (isActivityUnavailable()) {
            jsResult.cancel();
            return true;
        }

        if (this.action != null && this.action.handleJsConfirm()) {
            return true;
        }

        try {
            // OK confirms, while the Cancel button and back both cancel, so window.confirm returns
            // true only for OK.
            new AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> confirmJsConfirm(jsResult, dialog, which))
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, which) -> cancelJsConfirmNegative(jsResult, dialog, which))
                    .setCancelable(true)
                    .setOnCancelListener(dialog -> cancelJsConfirm(jsResult, dialog))
                    .create()
                    .show();
        } catch (Throwable throwable) {
            Logger.error(getClass().getSimpleName(), "error on jsconfirm", throwable);
            jsResult.cancel();
        }
        return true;
    }

    /**
     * confirm Callback
     */
    private void cancelJsConfirm(JsResult jsResult, DialogInterface dialog) {
        if (isActivityUnavailable()) {
            return;
        }

        jsResult.cancel();
    }

    /**
     * confirm Callback
     */
    private void confirmJsConfirm(JsResult jsResult, DialogInterface dialog, int which) {
        if (isActivityUnavailable()) {
            return;
        }

        jsResult.confirm();
    }

    /**
     * confirm Callback
     */
    private void cancelJsConfirmNegative(JsResult jsResult, DialogInterface dialog, int which) {
        if (isActivityUnavailable()) {
            return;
        }

        jsResult.cancel();
    }

    /**
     * customView 가 사라지면 호출됩니다.
     */
    @Override
    public void onHideCustomView() {
        // Set first so a pending delayed attach sees a hide in progress.
        isHidingCustomView = true;

        // The WebView is restored even when no custom view is active; originalParent is nulled, so
        // a repeat call won't add it twice.
        if (webView != null) {
            if (originalParent != null) {
                originalParent.addView(webView);
                originalParent = null;
            }

            webView.setVisibility(View.VISIBLE);
        }

        // E.g. a second call after onCompletion or onError already hid the view ends here.
        if (customView == null) {
            isHidingCustomView = false;
            return;
        }

        try {
            if (!isActivityUnavailable()) {
                ((FrameLayout) activity.getWindow().getDecorView()).removeView(fullscreenContainer);
            }

            // Tells WebView the fullscreen view is gone so the page leaves fullscreen.
            customViewCallback.onCustomViewHidden();

            if (orientationRequested) {
                // Clears FLAG_FULLSCREEN and resets the custom view's system UI flags; customView
                // must still be set here for that reset to act.
                setFullScreen(false);
                // This restores the orientation saved before onShowCustomView requested its own.
                activity.setRequestedOrientation(previousOrientation);

                if (webView != null) {
                    webView.requestLayout();
                }

                orientationRequested = false;
            } else {
                // Passing true clears the FLAG_FULLSCREEN set by addCustomViewToDecor.
                setWindowFullscreen(true);
            }
        } catch (Throwable throwable) {
            // Any failure is only logged; the fields below are still cleared so a new fullscreen
            // view can be shown.
            Logger.error(getClass().getSimpleName(), "error while customViewCallback.onCustomViewHidden()", throwable);
        }

        fullscreenContainer = null;
        customView = null;
        customViewCallback = null;

        isHidingCustomView = false;
    }

    /**
     * target 최소단위(빈 포스터)
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        // A freshly created ARGB_8888 bitmap has all pixels zero, i.e. fully transparent, so no
        // poster image appears.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    /**
     * 재생완료이벤트
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onHideCustomView();
        // Returning false tells MediaPlayer the error was not handled, so it then calls its
        // completion listener. If that listener is this object, onHideCustomView runs again and
        // ends early because customView is already null.
        return false;
    }

    private boolean isActivityUnavailable() {
        // Null after release(); a finishing activity gets no new windows, dialogs or decor
        // children.
        return activity == null || activity.isFinishing();
    }

    /**
     * Edits the window attributes directly; clearing the flag also resets the custom view's system
     * UI flags.
     */
    private void setFullScreen(boolean isFullscreen) {
        if (isActivityUnavailable()) {
            return;
        }

        final Window window = activity.getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();

        if (isFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            restoreSystemUiVisibility();
        }

        try {
            window.setAttributes(attrs);
        } catch (Throwable th) {
            Logger.error(getClass().getSimpleName(), "error while setFullScreen", th);
        }
    }

    /**
     * Needs a non-null activity, so callers check first or run inside a try. With FLAG_FULLSCREEN
     * as the mask, only that flag changes.
     */
    private void setWindowFullscreen(boolean isFullscreen) {
        int flags =
                isFullscreen
                        ? 0
                        : WindowManager.LayoutParams.FLAG_FULLSCREEN;

        activity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void restoreSystemUiVisibility() {
        // Nothing to reset once the custom view is cleared.
        if (customView == null) {
            return;
        }

        customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Each handle method returns true when the host dealt with the event itself, so this client
     * skips its own handling.
     */
    public interface WebChromeClientAction {
        boolean handleCloseWindow(WebView window);

        boolean handleCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

        boolean handleJsAlert();

        boolean handleJsConfirm();
    }

    /**
     * 검은 배경의 전체화면 컨테이너로, 모든 터치 이벤트를 소비합니다.
     */
    private class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Taps the fullscreen view ignores stop here instead of reaching the views beneath it
            // in the decor.
            return true;
        }
    }
}
