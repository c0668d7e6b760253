/*
 * Base ViewModel for overlay components. It holds an enabled flag and an integer view state as
 * LiveData, and calls the subclass hooks only when a value actually changes. By default it
 * attaches itself to the MessageBus at construction and detaches in onCleared. It also keeps a
 * string-keyed tag map. It filters key events through the enabled flag: on ACTION_UP the back-key
 * handler runs first and the general handler runs only if that one declines. It builds
 * single-button dialog descriptions.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core;

import android.os.Trace;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.config.LiveSdkManager;
import com.navercorp.android.selective.live.model.live.overlay.model.DialogInfo;
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel;

import java.util.HashMap;
import java.util.Map;

import kr.seldedor.libs.messagebus.MessageBus;

public abstract class OverlayBaseViewModel extends ViewModel implements IMessageBusModel {
    private static final String TAG = "OverlayBaseViewModel";
    private MutableLiveData<Boolean> _isEnabled = new MutableLiveData<>(false);
    public LiveData<Boolean> isEnabled = _isEnabled;

    /**
     * -1 means no state has been set yet, so calling setViewState(-1) first fires no
     * onStateChanged.
     */
    private MutableLiveData<Integer> _viewState = new MutableLiveData<>(-1);
    public LiveData<Integer> viewState = _viewState;

    private Map<String, Object> tags = new HashMap<>();

    protected final String viewModelName;

    /**
     * Defaults to enabled and registered on the message bus.
     */
    public OverlayBaseViewModel() {
        this(true, true);
    }

    public OverlayBaseViewModel(boolean enable) {
        this(enable, true);
    }

    public OverlayBaseViewModel(boolean enable, boolean useMessageBus) {
        _isEnabled.setValue(enable);

        viewModelName = getClass().getCanonicalName();
        if (useMessageBus) {
            // The bus registration sits in a systrace section labelled with the class name so its
            // cost shows in traces.
            Trace.beginSection("MessageBus register : " + viewModelName);
            MessageBus.getInstance().attachComponent(this);
            Trace.endSection();
        }
    }

    public void setEnabled(boolean isEnabled) {
        // A null current value counts as false, so setEnabled(false) from that state changes
        // nothing and fires no hook.
        if (isEnabled != (this._isEnabled.getValue() == null ? false : this._isEnabled.getValue())) {
            this._isEnabled.setValue(isEnabled);
            onEnabledChanged(isEnabled);
        }
    }

    public void setViewState(int viewState) {
        // The stored Integer is unboxed for the comparison, so onStateChanged runs only when the
        // value really differs.
        if (_viewState.getValue() != viewState) {
            _viewState.setValue(viewState);
            onStateChanged(viewState);
        }
    }

    public void onStateChanged(int stateCode) {}
    protected void onEnabledChanged(boolean isEnabled) {}

    public int getVisibility(int targetViewId, int targetState) {
        // Returns -1 unless a subclass overrides it.
        return -1;
    }

    /**
     * Returns the stored value, so a caller can store a tag and use it in one expression.
     */
    public <T> T setTag(String key, T value) {
        if (tags.containsKey(key)) {
            tags.remove(key);
        }

        tags.put(key, value);
        return value;
    }

    public Object removeTag(String key) {
        return tags.remove(key);
    }

    public <T> T getTag(String key) {
        Object value = tags.get(key);
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // caller uses the result, not here.
        return value == null ? null : (T) value;
    }

    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean handleResult = false;
        // A disabled model handles no key events and returns false. Only ACTION_UP is considered.
        if (isEnabled.getValue()) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        handleResult = dispatchBackKeyEvent_ActionUp(event);
                    }
                    if (!handleResult) {
                        handleResult = dispatchKeyEvent_ActionUp(event);
                    }
                    break;
            }
        }

        return handleResult;
    }

    protected boolean dispatchKeyEvent_ActionUp(@NonNull KeyEvent event) {
        return false;
    }
    protected boolean dispatchBackKeyEvent_ActionUp(@NonNull KeyEvent event) {
        return false;
    }
    public DialogInfo getDialogInfo(String message) {
        return getDialogInfo(null, message);
    }
    public DialogInfo getDialogInfo(String title, String message) {
        // Builds an OK-only dialog whose button label comes from the LiveSdkManager context. The
        // title stays null for the one-argument overload.
        DialogInfo dialogInfo = new DialogInfo(
                title,
                message,
                LiveSdkManager.INSTANCE.getContext().getString(R.string.common_ok),
                null,
                null,
                null
        );

        return dialogInfo;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MessageBus.getInstance().detachComponent(this);
    }

    /**
     * viewModelTree 정보를 문자열 형태로 return
     */
    public String getStringForViewModelTree(int depth) {
        StringBuilder builder = new StringBuilder();
        // Three spaces per depth level, for example depth 2 gives six spaces, then TAG and a
        // newline.
        for (int i = 0; i < depth; i++) {
            builder.append("   ");
        }
        builder.append(TAG).append("\n");

        return builder.toString();
    }
}
