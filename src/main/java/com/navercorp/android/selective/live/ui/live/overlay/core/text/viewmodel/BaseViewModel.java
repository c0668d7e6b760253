/*
 * Base for view models that form a tree through BaseViewModelGroup and expose observable
 * orientation, visibility, enabled and view-state values to data binding. The setters call the
 * hooks onOrientationChanged, onEnabledChanged and onStateChanged only when a value really
 * changes, and subclasses override these hooks and the key-event hooks. By default each instance
 * attaches itself to the MessageBus in its constructor and detaches in onCleared. The class
 * implements Observable by hand with a lazily created PropertyChangeRegistry, and it keeps a
 * string-keyed tag map for arbitrary attachments.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.viewmodel;

import android.os.Trace;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.ViewModel;

import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel;

import java.util.HashMap;
import java.util.Map;

import kr.seldedor.libs.messagebus.MessageBus;

public abstract class BaseViewModel extends ViewModel implements Observable, IMessageBusModel {
    private static final String TAG = "BaseViewModel";
    /**
     * Set and cleared by BaseViewModelGroup when this model is added or removed; it stays null for
     * a root model.
     */
    protected BaseViewModelGroup parent = null;
    private ObservableInt curOrientation;
    private ObservableInt viewVisibility;
    private ObservableBoolean isEnabled;
    private ObservableInt viewState;
    private Map<String, Object> tags;
    /**
     * Created on the first callback registration; until then, notify and remove calls return
     * early.
     */
    private transient PropertyChangeRegistry mCallbacks;
    protected final String viewModelName;

    public BaseViewModel() {
        this(true, true);
    }

    public BaseViewModel(boolean isEnabled) {
        this(isEnabled, true);
    }

    public BaseViewModel(boolean isEnabled, boolean autoInjectMessageBus) {
        // A value of -1 in curOrientation and viewState means "not set yet"; setCurrentOrientation
        // depends on this.
        this.curOrientation = new ObservableInt(-1);
        this.viewVisibility = new ObservableInt(0);
        this.isEnabled = new ObservableBoolean(true);
        this.viewState = new ObservableInt(-1);
        this.tags = new HashMap<>();
        this.isEnabled.set(isEnabled);
        // 0 and 8 are the values of View.VISIBLE and View.GONE, so a disabled model starts hidden.
        this.viewVisibility.set(isEnabled ? 0 : 8);

        viewModelName = getClass().getCanonicalName();

        // This runs inside the base constructor, before any subclass constructor body, so subclass
        // fields are not yet initialised when the bus receives this instance.
        if (autoInjectMessageBus) {
            Trace.beginSection("MessageBus register : " + viewModelName);
            MessageBus.getInstance().attachComponent(this);
            Trace.endSection();
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        // The lock guards the lazy creation so that two first-time callers cannot each create a
        // registry.
        synchronized (this) {
            if (this.mCallbacks == null) {
                this.mCallbacks = new PropertyChangeRegistry();
            }
        }

        this.mCallbacks.add(callback);
    }

    protected boolean dispatchBackKeyEvent_ActionUp(@NonNull KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only ACTION_UP on an enabled model is handled. The back key goes to the back hook first
        // and falls through to the generic hook only if that hook returns false; other keys go
        // straight to the generic hook.
        if (this.isEnabled().get() && event.getAction() == KeyEvent.ACTION_UP) {
            boolean result = false;
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                result = dispatchBackKeyEvent_ActionUp(event);
            }
            return result || dispatchKeyEvent_ActionUp(event);
        } else {
            return false;
        }
    }

    protected boolean dispatchKeyEvent_ActionUp(@NonNull KeyEvent event) {
        return false;
    }

    public ObservableInt getCurOrientation() {
        return this.curOrientation;
    }

    public final BaseViewModelGroup getParent() {
        return this.parent;
    }

    /**
     * Indents three spaces per depth level (depth 2 gives six spaces) and always prints the
     * literal "BaseViewModel", not the concrete class.
     */
    public String getStringForViewModelTree(int depth) {
        StringBuilder sb = new StringBuilder();
        int n = depth;

        while (n > 0) {
            sb.append("   ");
            n--;
        }

        sb.append("BaseViewModel");
        sb.append("\n");
        return sb.toString();
    }

    public <T> T getTag(String key) {
        Object result = this.tags.get(key);
        // The cast is unchecked, so a wrong T only shows up as a ClassCastException where the
        // caller assigns the result.
        return result == null ? null : (T) result;
    }

    public ObservableInt getViewState() {
        return this.viewState;
    }

    public ObservableInt getViewVisibility() {
        return this.viewVisibility;
    }

    public int getVisibility(int orientation, int state) {
        return -1;
    }

    public ObservableBoolean isEnabled() {
        return this.isEnabled;
    }

    public void notifyChange() {
        synchronized (this) {
            if (this.mCallbacks == null) {
                return;
            }
        }

        // In data binding, property id 0 signals that all properties changed.
        this.mCallbacks.notifyCallbacks(this, 0, null);
    }

    public void notifyPropertyChanged(int propertyId) {
        synchronized (this) {
            if (this.mCallbacks == null) {
                return;
            }
        }
        this.mCallbacks.notifyCallbacks(this, propertyId, null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MessageBus.getInstance().detachComponent(this);
    }

    protected void onEnabledChanged(boolean enabled) {
    }

    public void onOrientationChanged() {
    }

    public void onStateChanged(int state) {
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (this.mCallbacks == null) {
                return;
            }
        }

        this.mCallbacks.remove(callback);
    }

    public Object removeTag(String key) {
        return this.tags.remove(key);
    }

    public void setCurrentOrientation(int orientation) {
        // The first assignment from -1 is stored silently; after that, only a different value
        // triggers onOrientationChanged.
        if (this.curOrientation.get() == -1) {
            this.curOrientation.set(orientation);
        } else if (this.curOrientation.get() != orientation) {
            this.curOrientation.set(orientation);
            onOrientationChanged();
        }
    }

    public void setEnabled(boolean enabled) {
        if (enabled != this.isEnabled.get()) {
            this.isEnabled.set(enabled);
            // Visibility follows the enabled flag with the same 0/8 mapping as the constructor.
            this.viewVisibility.set(enabled ? 0 : 8);
            onEnabledChanged(enabled);
        }
    }

    public void setInitialViewState(int state) {
        // Unlike setViewState, this stores the state without comparing it and without calling
        // onStateChanged.
        this.viewState.set(state);
    }

    public <T> T setTag(String key, T tag) {
        // Any earlier value under the key is replaced, and the new tag is returned to the caller.
        if (this.tags.containsKey(key)) {
            this.tags.remove(key);
        }

        this.tags.put(key, tag);
        return tag;
    }

    public void setViewState(int state) {
        // onStateChanged fires only when the state actually differs.
        if (this.viewState.get() != state) {
            this.viewState.set(state);
            onStateChanged(state);
        }
    }
}
