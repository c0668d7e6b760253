/*
 * Runs the overlay controller for one played media asset, keeping a shared media player and a set
 * of LiveData flags for the UI in step. It talks to the rest of the app over a message bus,
 * sending with sendMessage and receiving through the @SubscribeOptions methods. An asset arrives
 * through addVideo or setVideoLiveAsset, and addLiveAsset then clears any earlier asset and fills
 * the title, volume and thumbnail fields. It fetches the player and attaches a listener when it
 * has none, starts thumbnail atlas generation off the main thread, and opens the file. Player
 * reports are moved to the main thread and pass through setPlayerState, which updates the playing
 * and seekable flags and announces button changes. Showing and hiding go through setEnabled, with
 * an auto-hide timer that each interaction restarts, while headset and mic events decide where the
 * player sends its sound.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Trace;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.navercorp.android.selective.common.configs.CommonManager;
import com.navercorp.android.selective.common.model.NonNullMutableLiveData;
import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.config.LiveSdkManager;
import com.navercorp.android.selective.live.model.ace.LiveAceEvent;
import com.navercorp.android.selective.live.model.live.overlay.model.DialogInfo;
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel;
import com.navercorp.android.selective.live.model.live.overlay.model.VideoLiveAssetModel;
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect;
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayer;
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaSeekPreviewer;
import com.navercorp.android.selective.live.tools.LiveCyneMex;
import com.navercorp.android.selective.live.tools.media.MediaUtil;
import com.navercorp.android.selective.live.tools.media.VideoThumbnailAtlasGenerator;
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider;
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil;
import com.navercorp.android.selective.live.ui.live.overlay.util.ThreadManager;
import com.navercorp.android.selective.live.ui.live.overlay.util.TimerManager;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.seldedor.libs.messagebus.SubscribeOptions;

public class LiveMediaControllerViewModel extends OverlayBaseViewModel {
    // ## Variables ## //
    private static final long SEEKBAR_DELAY_TIME_MS = 3000L;
    /**
     * Top of the 0–100 volume balance scale. The balance starts at half, 50, and setVolume divides
     * by 100f, so 50 is stored on the asset as 0.5.
     */
    public static final int VOLUME_MAX = 100;
    /**
     * Message ids used on the bus. Several are both sent and subscribed here: onClickPlay sends
     * MESSAGEWHAT_CLICK_PLAY and onRequestedPlay receives it, so a click reaches the player only
     * by way of the bus.
     */
    public static final int MESSAGEWHAT_ONCHANGED_HEADSET_PLUGGED = 2004484216;
    public static final int MESSAGEWHAT_TOUCH_REFRESH = 2004484508;
    public static final int MESSAGEWHAT_MEDIA_CHANGED = 2004484097;
    public static final int MESSAGEWHAT_MEDIA_ADDED = 2004484098;
    public static final int MESSAGEWHAT_MEDIA_DELETE = 2004484099;
    public static final int MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED = 2004484100;
    public static final int MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED_DIRECTLY = 2004484101;
    public static final int MESSAGEWHAT_ONUPDATE_PROGRESS_PERCENT = 2004484406;
    public static final int MESSAGEWHAT_CLICK_PLAY = 2004484197;
    public static final int MESSAGEWHAT_CLICK_PAUSE = 2004484198;
    public static final int MESSAGEWHAT_CLICK_VOLUME = 2004484199;
    public static final int MESSAGEWHAT_CLICK_VOLUME_CLOSE = 2004484201;
    public static final int MESSAGEWHAT_CLICK_SEEK = 2004484202;
    public static final int MESSAGEWHAT_CLICK_VOLUME_SEEK = 2004484203;
    public static final int MESSAGEWHAT_MEDIA_REPEATED = 2004484102;
    /**
     * Set by onStartBroadcast. While it is true, a stop report leaves the progress where it was
     * instead of filling it to the duration.
     */
    private boolean isVodRecording = false;
    /**
     * Set to true when each new asset is added and cleared the first time the state reaches
     * playing.
     */
    private boolean isFirstPlay = true;

    // ## LiveData # //
    private MutableLiveData<Boolean> _deleteButtonEnabled;
    /**
     * Each pair here exposes one object twice. The underscored mutable field is written only
     * inside this class, and the public field, assigned in the constructor, is the read-only view
     * the UI observes.
     */
    public LiveData<Boolean> deleteButtonEnabled;

    private MutableLiveData<Boolean> _controllerEnabled;
    /**
     * Set to true only by checkControllerEnable, which needs the controller shown and at least one
     * asset. It is set to false whenever the controller is disabled.
     */
    public LiveData<Boolean> controllerEnabled;

    private MutableLiveData<Boolean> _volumeControllerState;
    /**
     * Mirrors viewState == VOLUME_CONTROLLER. onStateChanged rewrites it after every view state
     * change.
     */
    public LiveData<Boolean> volumeControllerState;

    private MutableLiveData<Boolean> _defaultControllerEnabled;
    /**
     * Mirrors viewState == DEFAULT, and feeds artistVisibility.
     */
    public LiveData<Boolean> defaultControllerEnabled;


    private MutableLiveData<String> _assetTitle;
    public LiveData<String> assetTitle;

    private MutableLiveData<String> _assetSubitle;
    public LiveData<String> assetSubitle;

    /**
     * Volume on the 0–100 scale. addLiveAsset takes it from the asset's fraction and setVolume
     * writes it back.
     */
    private MutableLiveData<Integer> _volumeBalance;
    public LiveData<Integer> volumeBalance;

    /**
     * True only in the playing (3) or paused (4) state. setPlayerState recomputes it.
     */
    private NonNullMutableLiveData<Boolean> _seekable;
    public LiveData<Boolean> seekable;

    /**
     * True while the seek bar is dragged in a seekable state. It turns false on seek completion
     * and when the state becomes stopped.
     */
    private NonNullMutableLiveData<Boolean> _nowSeeking;
    public LiveData<Boolean> nowSeeking;

    /**
     * 재생 상태를 설정한다
     * */
    private void setPlayerState(int playerState) {
        // The state is written first because isPlaying and isSeekable read _playerState back, and
        // setValue makes the new state visible at once. LiveData.setValue must run on the main
        // thread, which is why the player listener moves its reports there.
        _playerState.setValue(playerState);
        _playing.setValue(isPlaying());
        _seekable.setValue(isSeekable());
        // A stop ends any drag in progress, which also hides the seek thumbnail layout that
        // depends on nowSeeking.
        if (playerState == 5) {
            _nowSeeking.setValue(false);
        }

        // This runs each time playing is reached, but checkVolumeControl shows its toast at most
        // once because of shownVolumeWarning.
        if (playerState == 3) {
            isFirstPlay = false;
            checkVolumeControl();
        }

        // 재생 상태별 버튼 갱신 알림
        switch (playerState) {
            // Paused (4) and temp paused (6) send the same message, so the buttons cannot tell
            // them apart. Idle (1) and the initial 0 send nothing.
            case 2:
                sendEmptyMessage(2004484396);
                break;
            case 3:
                sendEmptyMessage(2004484397);
                break;
            case 4:
            case 6:
                sendEmptyMessage(2004484398);
                break;
            case 5:
                sendEmptyMessage(2004484399);
                break;
            default:
                break;
        }
    }

    /**
     * postValue, unlike setValue, may be called from any thread. setProgress needs this because
     * onPosition is not moved to the main thread, and it means a read right after may still see
     * the old value.
     */
    private NonNullMutableLiveData<Long> _progress; // in millisecond.
    public LiveData<Long> progress;
    private void setProgress(long progress) {
        _progress.postValue(progress);
        // The percentage is truncated, so 45,000 ms of a 180,000 ms duration sends 25.
        sendMessage(MESSAGEWHAT_ONUPDATE_PROGRESS_PERCENT, (int) ((float)progress / (float)_duration.getValue() * 100f));
    }

    private NonNullMutableLiveData<Long> _duration;
    public LiveData<Long> duration;
    /**
     * Called only from the ON_LOADED branch, which runs on the main thread, so setValue applies at
     * once.
     */
    private void setDuration(long duration) {
        _duration.setValue(duration);
    }

    private MutableLiveData<Boolean> _videoAsset;
    public LiveData<Boolean> videoAsset;

    /**
     * onSeeking clamps this to the range 0 to duration before writing it.
     */
    private MutableLiveData<Long> _thumbProgress; // in millisecond. seek시 썸네일 이미지 현재 ms
    public LiveData<Long> thumbProgress;

    private MutableLiveData<Integer> _thumbnailHeight; // 썸네일 이미지 높이
    public LiveData<Integer> thumbnailHeight;

    private MutableLiveData<Integer> _thumbnailWidth; // 썸네일 이미지 넓이
    public LiveData<Integer> thumbnailWidth;

    /**
     * The seek location from the view is stored unchanged.
     */
    private MutableLiveData<Integer> _thumbPosition; // 썸네일 이미지 x position
    public LiveData<Integer> thumbPosition;

    private MutableLiveData<LiveAssetModel> _currentAsset;
    public LiveData<LiveAssetModel> currentAsset;

    private NonNullMutableLiveData<Boolean> _playing;
    public LiveData<Boolean> playing;

    /**
     * Set to true by onRefreshSeekTimeout while the controller is shown. It is reset to false when
     * the controller is disabled or times out.
     */
    private MutableLiveData<Boolean> _seekHandler;
    public LiveData<Boolean> seekHandler;

    /**
     * The state starts at 0, and addLiveAsset sets it to 1. None of the play/pause switches handle
     * 0 or 1, so keys and clicks do nothing until the player reports loaded.
     */
    private NonNullMutableLiveData<Integer> _playerState; // 1:idle, 2;loaded, 3:playing, 4:paused, 5:stopped, 6:temp paused
    public boolean isPlaying() {
        return _playerState.getValue() == 3;
    }

    private boolean isSeekable() {
        final int playerState = _playerState.getValue();
        return playerState == 3 || playerState == 4;
    }

    /**
     * Returns false whenever no asset is current, for example after onClickDelete or clearAssets
     * has set it to null.
     */
    public boolean isVideoAsset() {
        return _currentAsset.getValue() != null && _currentAsset.getValue().assetType == 1;
    }

    /**
     * True from onScreencast until an approval, rejection or broadcast stop. While it is true,
     * onRequestedPause and onRequestedTempPause leave the player alone.
     */
    private MutableLiveData<Boolean> _mediaProjectionQualifying;
    /**
     * Records that a background broadcast began while playback was temp paused.
     * onStoppedBroadcastOnBg uses it to turn a later plain pause back into a temp pause.
     */
    private MutableLiveData<Boolean> _broadcastOnBg;

    private MutableLiveData<VideoThumbnailAtlasGenerator.ThumbnailResultInfo> _currentAssetThumbnail;
    public LiveData<VideoThumbnailAtlasGenerator.ThumbnailResultInfo> currentAssetThumbnail;

    private MutableLiveData<List<LiveAssetModel>> _liveAsset;
    public LiveData<List<LiveAssetModel>> liveAsset;

    private MutableLiveData<Integer> _showErrorToast;
    public LiveData<Integer> showErrorToast;

    /**
     * Once this is true, checkVolumeControl returns early, so the low-volume toast appears at most
     * once unless something else clears the flag.
     */
    public boolean shownVolumeWarning = false; // 볼륨 조절 권장 토스트 노출 체크

    /**
     * Source-only annotation that serves here as a holder for the two view state values passed to
     * setViewState.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ViewState {
        int DEFAULT = 0;
        int VOLUME_CONTROLLER = 1;
    }

    /**
     * Each mediator recomputes its flag from the current values of both sources whenever either
     * one changes. As with any MediatorLiveData, the sources feed it only while it has active
     * observers.
     */
    public MediatorLiveData<Boolean> controllerClickable;
    public MediatorLiveData<Boolean> deleteBtnClickable;
    public MediatorLiveData<Boolean> artistVisibility;
    /**
     * Visible only while a video asset is being seeked.
     */
    public MediatorLiveData<Boolean> SeekThumbLayoutVisibility;

    /**
     * Written by HeadsetReceiver and onConnectedExternalMic. Together with isMicOff it decides the
     * player's stream out setting.
     */
    private boolean mHeadsetIsPlugged = false;

    /**
     * Its identity lets posted player callbacks detect that this listener was removed or replaced
     * after they were queued.
     */
    private MediaPlayer.Listener onSimpleMediaPlayerListener = null;

    /**
     * Registered in the constructor and unregistered in onCleared, both on the app context from
     * LiveSdkManager.
     */
    private HeadsetReceiver mHeadsetReceiver = new HeadsetReceiver();

    /**
     * Fetched lazily from the live manager in addLiveAsset or onSeekComplete, and set to null by
     * clearAssets.
     */
    private MediaPlayer mediaPlayer;

    private MediaSeekPreviewer mediaPreviewer;

    /**
     * Created on the first video asset and reused for later ones. It supplies the looper for each
     * thumbnail atlas generator and is quit in onCleared.
     */
    private HandlerThread thumbnailThread = null;

    /**
     * Set by oChangedMic. When true, sound goes to stream out and the volume warning is skipped.
     */
    private boolean isMicOff;

    /**
     * While the picker is open, pauses reported by the player become temp pauses, and
     * onRequestedContextReady will not resume playback.
     */
    private boolean mediaPickerState = false;

    /**
     * Stored by playAsset after opening and consumed by the next ON_LOADED, which plays at once if
     * it is true. The only call here passes false.
     */
    private boolean isRepeat = false;

    /**
     * Set to true for each new asset, so only the first onMediaChanged after it runs
     * refreshMediaPreviewer.
     */
    private boolean isMediaChanged = false;

    // ## LiveData Constructor ## //
    public LiveMediaControllerViewModel() {
        super(false);
        this._deleteButtonEnabled = new MutableLiveData<>(false);
        this.deleteButtonEnabled = this._deleteButtonEnabled;

        this._controllerEnabled = new MutableLiveData<>(false);
        this.controllerEnabled = this._controllerEnabled;

        this._volumeControllerState = new MutableLiveData<>(false);
        this.volumeControllerState = this._volumeControllerState;

        this._defaultControllerEnabled = new MutableLiveData<>(false);
        this.defaultControllerEnabled = this._defaultControllerEnabled;

        this._assetTitle = new MutableLiveData<>("");
        this.assetTitle = this._assetTitle;

        this._assetSubitle = new MutableLiveData<>("");
        this.assetSubitle = this._assetSubitle;

        // The balance starts at 50, half of VOLUME_MAX, until an asset supplies its own volume.
        this._volumeBalance = new MutableLiveData<>(VOLUME_MAX / 2);
        this.volumeBalance = this._volumeBalance;

        this._seekable = new NonNullMutableLiveData<>(false, null);
        this.seekable = this._seekable;

        this._nowSeeking = new NonNullMutableLiveData<>(false, null);
        this.nowSeeking = this._nowSeeking;

        this._progress = new NonNullMutableLiveData<>((long)0, null);
        this.progress = this._progress;

        this._duration = new NonNullMutableLiveData<>((long)0, null);
        this.duration = this._duration;

        this._videoAsset = new MutableLiveData<>(false);
        this.videoAsset = this._videoAsset;

        this._thumbProgress = new MutableLiveData<>((long)0);
        this.thumbProgress = this._thumbProgress;

        this._thumbnailHeight = new MutableLiveData<>(0);
        this.thumbnailHeight = this._thumbnailHeight;

        this._thumbnailWidth = new MutableLiveData<>(0);
        this.thumbnailWidth = this._thumbnailWidth;

        this._thumbPosition = new MutableLiveData<>(0);
        this.thumbPosition = this._thumbPosition;

        this._currentAsset = new MutableLiveData<>();
        this.currentAsset = this._currentAsset;

        this._playing = new NonNullMutableLiveData<>(false, null);
        this.playing = this._playing;

        this._seekHandler = new MutableLiveData<>(false);
        this.seekHandler = this._seekHandler;

        // Starts at 0, outside the documented states. No public view of it exists, and isPlaying
        // exposes only the playing test.
        this._playerState = new NonNullMutableLiveData<>(0, null);

        this._mediaProjectionQualifying = new MutableLiveData<>(false);
        this._broadcastOnBg = new MutableLiveData<>(false);

        this._currentAssetThumbnail = new MutableLiveData<>();
        this.currentAssetThumbnail = _currentAssetThumbnail;

        this._liveAsset = new MutableLiveData<>(new ArrayList<>());
        this.liveAsset = this._liveAsset;

        this._showErrorToast = new MutableLiveData<>();
        this.showErrorToast = _showErrorToast;

        // The same mediator is passed in and filled with its sources before createMediatorLiveData
        // returns it.
        this.controllerClickable = createMediatorLiveData(mediator -> {
            mediator.addSource(_controllerEnabled, b -> mediator.setValue(getControllerClickable()));
            mediator.addSource(_volumeControllerState, b -> mediator.setValue(getControllerClickable()));
        });

        this.deleteBtnClickable = createMediatorLiveData(mediator -> {
            mediator.addSource(_controllerEnabled, b -> mediator.setValue(getDeleteBtnClickable()));
            mediator.addSource(_deleteButtonEnabled, b -> mediator.setValue(getDeleteBtnClickable()));
        });

        this.artistVisibility = createMediatorLiveData(mediator -> {
            mediator.addSource(_defaultControllerEnabled, b -> mediator.setValue(getArtistVisibility()));
            mediator.addSource(_assetSubitle, b -> mediator.setValue(getArtistVisibility()));
        });

        this.SeekThumbLayoutVisibility = createMediatorLiveData(mediator -> {
            mediator.addSource(nowSeeking, b -> mediator.setValue(getSeekThumbLayoutVisibility()));
            mediator.addSource(videoAsset, b -> mediator.setValue(getSeekThumbLayoutVisibility()));
        });

        setViewState(ViewState.DEFAULT);

        // Reads the starting headset state from AudioManager, counting either a wired headset or
        // Bluetooth A2DP. The state is then sent on the bus so listeners get it without waiting
        // for a broadcast.
        final AudioManager audioManager = (AudioManager) LiveSdkManager.INSTANCE.getContext().getSystemService(Context.AUDIO_SERVICE);
        mHeadsetIsPlugged = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();

        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        mIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        mIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the same context that onCleared uses to unregister the receiver.
        LiveSdkManager.INSTANCE.getContext().registerReceiver(mHeadsetReceiver, mIntentFilter);
        sendMessage(MESSAGEWHAT_ONCHANGED_HEADSET_PLUGGED, mHeadsetIsPlugged);
    }

    /**
     * Creates an empty mediator, hands it to the caller's lambda to attach sources, and returns
     * it.
     */
    private <T> MediatorLiveData<T> createMediatorLiveData(Consumer<MediatorLiveData<T>> accept) {
        MediatorLiveData<T> mediator = new MediatorLiveData<>();
        accept.accept(mediator);
        return mediator;
    }

    private boolean getControllerClickable() {
        // The identity comparisons work because setValue(true/false) autoboxes through
        // Boolean.valueOf to the shared TRUE and FALSE instances. A null value yields false.
        return _controllerEnabled.getValue() == Boolean.TRUE && _volumeControllerState.getValue() == Boolean.FALSE;
    }

    private boolean getDeleteBtnClickable() {
        return _controllerEnabled.getValue() == Boolean.TRUE && _deleteButtonEnabled.getValue() == Boolean.TRUE;
    }

    private boolean getArtistVisibility() {
        // The artist line shows only in the default view and only with a subtitle that is non-null
        // and non-empty.
        return _defaultControllerEnabled.getValue() == Boolean.TRUE && _assetSubitle.getValue() != null && !_assetSubitle.getValue().isEmpty();
    }

    private boolean getSeekThumbLayoutVisibility() {
        return _nowSeeking.getValue() == Boolean.TRUE && _videoAsset.getValue() == Boolean.TRUE;
    }

    @Override
    protected void onCleared() {
        // The receiver is unregistered only when the SDK context still exists. quitSafely lets
        // messages that are already due finish before the thumbnail looper stops.
        super.onCleared();
        if (LiveSdkManager.INSTANCE.getContext() != null)
            LiveSdkManager.INSTANCE.getContext().unregisterReceiver(mHeadsetReceiver);
        if (thumbnailThread != null) {
            thumbnailThread.quitSafely();
        }
    }

    @Override
    protected boolean dispatchBackKeyEvent_ActionUp(@NonNull KeyEvent event) {
        // Back steps out one level at a time. It first leaves the volume panel, then hides the
        // controller, and only then falls through to the base handling.
        if (viewState.getValue() != ViewState.DEFAULT) {
            setViewState(ViewState.DEFAULT);
            return true;
        }
        if (isEnabled.getValue()) {
            onRequestHideMediaController();
            return true;
        }
        return super.dispatchBackKeyEvent_ActionUp(event);
    }

    @Override
    protected boolean dispatchKeyEvent_ActionUp(@NonNull KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Media keys act on the player directly rather than through the bus. Loaded or stopped
        // plays, playing pauses, and paused resumes, while temp paused and idle are ignored. The
        // base result is still returned.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            switch (_playerState.getValue()) {
                case 2:
                case 5:
                    mediaPlayer.play();
                    setPlayerState(3);
                    break;
                case 3:
                    mediaPlayer.pause();
                    setPlayerState(4);
                    break;
                case 4:
                    mediaPlayer.resume();
                    setPlayerState(3);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent_ActionUp(event);
    }

    // ## Support Methods ## //

    private void setHeadsetIsPlugged(boolean isConnected) {
        mHeadsetIsPlugged = isConnected;
        updateMediaPlayerStreamOut();
    }

    private void updateMediaPlayerStreamOut() {
        if (mediaPlayer != null) {
            // Passes true when the mic is off or a headset is connected, and false only when the
            // mic is on with no headset. No player means nothing is applied until ON_LOADED calls
            // this again.
            mediaPlayer.setStreamOut(isMicOff || mHeadsetIsPlugged);
        }
    }

    @Override
    public void onStateChanged(int newState) {
        // After the base class updates viewState, the two mirror flags are recomputed from it.
        // They drive controllerClickable and artistVisibility.
        super.onStateChanged(newState);
        final int viewState = this.viewState.getValue();
        _defaultControllerEnabled.setValue(viewState == ViewState.DEFAULT);
        _volumeControllerState.setValue(viewState == ViewState.VOLUME_CONTROLLER);
    }

    @Override
    protected void onEnabledChanged(boolean newEnabled) {
        // The delete button is reset on every change. Showing starts the auto-hide timer, and
        // hiding clears the seek handler, stops the timer, returns to the default view and
        // disables the controls.
        super.onEnabledChanged(newEnabled);
        _deleteButtonEnabled.setValue(false);
        if (newEnabled) {
            startAutoTimer();
        } else {
            _seekHandler.setValue(false);
            stopAutoTimer();
            setViewState(ViewState.DEFAULT);
            _controllerEnabled.setValue(false);
        }
    }

    /**
     * A null path is ignored and leaves isRepeat unchanged. Otherwise the player opens the path
     * and the flag is stored for the ON_LOADED branch to read.
     */
    private void playAsset(String assetUri, boolean isRepeat) {
        if (assetUri == null) {
            return;
        }

        String path = assetUri;

        mediaPlayer.open(path);
        this.isRepeat = isRepeat;
    }

    private void checkControllerEnable() {
        // Only ever turns the flag on. It reads isEnabled, so it must run after setEnabled(true).
        if (isEnabled.getValue() && _liveAsset.getValue().size() > 0) {
            _controllerEnabled.setValue(true);
        }
    }

    private void checkVolumeControl() {
        // Skipped when sound goes to a headset, when the mic is off, or when the warning was
        // already shown.
        if (isMicOff || mHeadsetIsPlugged || shownVolumeWarning) {
            return;
        }
        AudioManager audioManager = (AudioManager) LiveSdkManager.INSTANCE.getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The threshold uses integer division, so with a maximum of 15 the cut-off is 7. A volume
        // of 6 warns and 7 does not.
        if (currentVol < maxVol / 2) {
            Toast.makeText(LiveSdkManager.INSTANCE.getContext(), LiveSdkManager.INSTANCE.getContext().getString(R.string.mediacontroller_recommend_volume_control), Toast.LENGTH_SHORT).show();
            shownVolumeWarning = true;
        }
    }

    // 재생 실패 다이얼로그 표시 요청
    private void popupPlayFail() {
        // Packs the failure title, message and OK label from resources into a DialogInfo and sends
        // it on the bus for display.
        Context context = LiveSdkManager.INSTANCE.getContext();
        DialogInfo dialogInfo = new DialogInfo(context.getString(R.string.mediacontroller_play_fail_title),
                context.getString(R.string.mediacontroller_play_fail_message),
                context.getString(R.string.mediacontroller_play_fail_btn_ok), null, null, null);

        sendMessage(2004090883, dialogInfo);
    }

    private void startAutoTimer() {
        // Every interaction restarts this 2000 ms timer. When it fires, event
        // MESSAGE_WHAT_TIME_OUT_EDIT_MODE reaches onHide and onTimeoutSeek, which hide the controller.
        TimerManager.startTimer(OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE, 2000L, TimeUnit.MILLISECONDS);
    }

    private void stopAutoTimer() {
        TimerManager.stopTimer(OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE);
    }

    public void onClickPlay() {
        // Only sends bus messages, which this class's onRequestedPause and onRequestedPlay pick
        // up. Playing sends pause, and loaded, stopped or paused sends play. Idle and temp paused
        // send nothing but still restart the timer.
        switch (_playerState.getValue()) {
            case 3:
                sendEmptyMessage(MESSAGEWHAT_CLICK_PAUSE);
                break;
            case 5:
            case 2:
                sendEmptyMessage(MESSAGEWHAT_CLICK_PLAY);
                break;
            case 4:
                sendEmptyMessage(MESSAGEWHAT_CLICK_PLAY);
                break;
        }
        startAutoTimer();
    }

    /**
     * Opens the volume panel. This hides the delete button, and controllerClickable turns false
     * while the panel is open.
     */
    public void onClickVolumeButton() {
        sendEmptyMessage(MESSAGEWHAT_CLICK_VOLUME);
        _deleteButtonEnabled.setValue(false);
        setViewState(ViewState.VOLUME_CONTROLLER);
        startAutoTimer();
    }

    public void onClickVolumeCloseButton() {
        sendEmptyMessage(MESSAGEWHAT_CLICK_VOLUME_CLOSE);
        _deleteButtonEnabled.setValue(false);
        setViewState(ViewState.DEFAULT);
        startAutoTimer();
    }



    public void onClickVolumeMute() {
        // Both mute and max go through onVolumeBalanceChanged, which already restarts the timer,
        // so the extra call only restarts it again.
        this.onVolumeBalanceChanged(0);
        startAutoTimer();
    }

    public void onClickVolumeMax() {
        this.onVolumeBalanceChanged(VOLUME_MAX);
        startAutoTimer();
    }

    /**
     * The timer is stopped first so the controller does not auto-hide mid-delete.
     */
    public void onClickDelete() {
        stopAutoTimer();
        if (_liveAsset.getValue().size() > 0) {
            // Sends the last asset under the id that removeVideoLiveAsset subscribes to. When that
            // empties the list, it clears the assets and disables the controller.
            sendMessage(2004353055, _liveAsset.getValue().get(_liveAsset.getValue().size() - 1));
        }
        // The size is read again after sending, so if delivery has already emptied the list, the
        // controller is hidden here as well.
        if (_liveAsset.getValue().size() < 1) {
            onRequestHideMediaController();
        }
        _currentAsset.setValue(null);
    }

    public void onDeleteButtonEnabled(boolean enabled) {
        _deleteButtonEnabled.setValue(enabled);
    }

    /**
     * 시크 중 썸네일 위치와 progress를 갱신하고
     * 미리보기의 샘플 시간을 맞춘다.
     * */
    public void onSeeking(int seekLocation, long progress) {
        // Seeking counts only in the playing or paused state. In any other state, nowSeeking stays
        // false and the thumbnail layout stays hidden.
        if (_playerState.getValue() == 3 ||
                _playerState.getValue() == 4) {
            _nowSeeking.setValue(true);
        } else {
            _nowSeeking.setValue(false);
        }


        // With a duration of 60,000 ms, a progress of -200 becomes 0 and a progress of 61,000
        // becomes 60,000.
        long thumbProgress = progress;
        //0보다 작게 절대 안떨어지게
        if (thumbProgress < 0)
            thumbProgress = 0;
        //전체 duration 보다 크게 절대 안떨어지게
        if (thumbProgress > _duration.getValue())
            thumbProgress = _duration.getValue();

        _thumbPosition.setValue(seekLocation);
        _thumbProgress.setValue(thumbProgress);

        if (mediaPreviewer != null) {
            mediaPreviewer.setSampleTime(thumbProgress);
        }

        // Each drag step restarts the auto-hide timer, so the controller stays up while the user
        // is seeking.
        startAutoTimer();
    }

    public void onVolumeBalanceChanged(int volumeBalance) {
        // Stores and announces the value exactly as given. The player picks up the new balance
        // only when setVolume runs.
        this._volumeBalance.setValue(volumeBalance);
        sendMessage(MESSAGEWHAT_CLICK_VOLUME_SEEK, volumeBalance);
        startAutoTimer();
    }

    public void onSeekComplete(long progress) {
        // Seeking is cleared before the capture manager check, so the thumbnail layout hides even
        // when the seek cannot be carried out.
        sendEmptyMessage(MESSAGEWHAT_CLICK_SEEK);
        _nowSeeking.setValue(false);

        // Without a capture manager, the failure message is shown as a toast and no seek happens.
        if (AvCaptureMgrProvider.getAvCaptureMgr() == null) {
            _showErrorToast.setValue(R.string.mediacontroller_play_fail_message);
            return;
        }
        if (this.mediaPlayer == null) {
            this.mediaPlayer = AvCaptureMgrProvider.getLiveManager().getMediaPlayer();
        }
        this.mediaPlayer.seekTo(progress);
        startAutoTimer();
    }

    /**
     * 캡처 매니저가 없으면 재생 실패 토스트를 띄운다
     * */
    public void refreshMediaPreviewer() {
        // Only checks for the capture manager. onMediaChanged calls this once per new asset.
        if (AvCaptureMgrProvider.getAvCaptureMgr() == null) {
            _showErrorToast.setValue(R.string.mediacontroller_play_fail_message);
            return;
        }
    }

    private void clearAssets() {
        // Without a capture manager, this shows the toast and returns, leaving the player, the
        // previewer and both asset fields as they were.
        if (AvCaptureMgrProvider.getAvCaptureMgr() == null) {
            _showErrorToast.setValue(R.string.mediacontroller_play_fail_message);
            return;
        }

        // Closing the player, detaching its listener and dropping both references makes the next
        // addLiveAsset fetch the player again and attach a fresh listener.
        if (mediaPlayer != null) {
            mediaPlayer.close();


            if (onSimpleMediaPlayerListener != null) {
                mediaPlayer.removeListener(onSimpleMediaPlayerListener);
            }
            onSimpleMediaPlayerListener = null;
            mediaPlayer = null;
        }
        if (mediaPreviewer != null) {
            mediaPreviewer.close();
            mediaPreviewer = null;
        }
        _currentAsset.setValue(null);
        // A new list replaces the old one, so addLiveAsset, which appends to whatever list it
        // reads, starts from an empty one.
        _liveAsset.setValue(new ArrayList<>());
    }

    private void addLiveAsset(final LiveAssetModel asset, final String assetPath) {
        // Every exit from this method ends the trace section, including the early return for a
        // duplicate.
        Trace.beginSection("LiveMediaControllerViewModel setVideoLiveAsset");
        // contains uses equals, so an asset already in the list is ignored without replaying it.
        if (_liveAsset.getValue().contains(asset)) {
            Trace.endSection();
            return;
        }
        // Only one asset is kept at a time, so any earlier asset is cleared before the new one is
        // added.
        if (_liveAsset.getValue().size() > 0) {
            clearAssets();
        }

        isFirstPlay = true;
        setViewState(ViewState.DEFAULT);
        // Set to idle until the player reports loaded. This also clears playing and seekable.
        setPlayerState(1);

        List<LiveAssetModel> assets = _liveAsset.getValue();
        // The list is changed in place and then set again, so observers are told about the change.
        assets.add(asset);
        this._liveAsset.setValue(assets);
        this._currentAsset.setValue(asset);
        // Called only after both the list and the current asset are set, because getThumbnailSize
        // reads the last list element and isVideoAsset reads the current asset.
        final Point thumbnailSize = getThumbnailSize();

        VideoLiveAssetModel videoLiveAssetModel = (VideoLiveAssetModel) asset;
        // Assumes a VideoLiveAssetModel and truncates its volume fraction to the 0–100 scale, so a
        // volume of 0.5 gives 50.
        this._volumeBalance.setValue((int) (videoLiveAssetModel.volume * 100));

        this._thumbnailWidth.setValue(thumbnailSize != null ? thumbnailSize.x : 0);
        // The thumbnail height adds a 19 dp anchor, which is 57 px at a density of 3. The width is
        // used unchanged, and both become 0 when the asset is not a video.
        final int anchorHeight = (int) DisplayUnitUtil.convertDpToPxFloat(19);
        this._thumbnailHeight.setValue(thumbnailSize != null ? thumbnailSize.y + anchorHeight : 0);

        this._videoAsset.setValue(isVideoAsset());
        this._assetTitle.setValue(_currentAsset.getValue() != null ? _currentAsset.getValue().title : "");
        String subTitle = _currentAsset.getValue() != null ? ((VideoLiveAssetModel) _currentAsset.getValue()).subtitle : "";

        this._assetSubitle.setValue(subTitle);

        // Set before the player is opened, so the first onMediaChanged report for this asset is
        // acted on.
        isMediaChanged = true;
        // The listener is created only together with a newly fetched player. After clearAssets
        // both are set to null, so the next asset creates them again.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = AvCaptureMgrProvider.getLiveManager().getMediaPlayer();

            onSimpleMediaPlayerListener = new MediaPlayer.Listener() {

                @Override
                public void onStateChanged(final MediaPlayer.State playerStates) {
                    // The player reports from its own thread: the states are taken on the main thread, as the
                    // controller's clicks set them (off it, the live data would only be posted and read stale).
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        ThreadManager.getInstance().executeOnMainThread((Runnable) () -> {
                            // The posted call runs onStateChanged again on the main thread. It is
                            // dropped if clearAssets removed this listener, or a new one replaced
                            // it, in the meantime.
                            if (onSimpleMediaPlayerListener == this) onStateChanged(playerStates);
                        });
                        return;
                    }
                    switch (playerStates) {
                        // On load, the stream out routing is applied to the new player, progress
                        // and duration are reset, the video frame is shown and the stored volume
                        // is applied. Playback starts right away only when playAsset asked for a
                        // repeat.
                        case ON_LOADED: {
                            setPlayerState(2);
                            if (mediaPreviewer != null && isVideoAsset()) {
                                mediaPreviewer.open(assetPath);
                            }
                            updateMediaPlayerStreamOut();
                            setProgress(0L);
                            setDuration(mediaPlayer.getDuration());
                            if (isVideoAsset()) {
                                getMediaPlayerMediaRect().show();
                            }
                            // Applies the balance to the player, writes the fraction back into the
                            // asset and sends the asset on the bus.
                            setVolume();

                            if (isRepeat) {
                                mediaPlayer.play();
                            }
                            isRepeat = false;
                            break;
                        }
                        case ON_STARTED_PLAYING: {
                            setPlayerState(3);
                            break;
                        }
                        case ON_PAUSED: {
                            // A pause while the media picker is open is recorded as temp paused.
                            // onRequestedContextReady resumes only from that state; the player's report of a
                            // temp pause (onRequestedTempPause) keeps it.
                            setPlayerState(mediaPickerState || _playerState.getValue() == 6 ? 6 : 4);
                            break;
                        }
                        // A stop also runs setProgress, which sends 100 percent on the bus when
                        // the progress is filled to the full duration. This happens before the
                        // state changes to stopped (5).
                        case ON_STOPPED: {
                            // 진행률이 0보다 큰 경우에만 진행률을 끝까지 채운다
                            if (!isVodRecording && _progress.getValue() > 0) setProgress(_duration.getValue());
                            setPlayerState(5);

                            break;
                        }
                        default:
                            break;
                    }
                }

                @Override
                public void onMediaChanged(boolean isVideoAssetNew, boolean isAudioAssetNew, int videoWidth, int videoHeight) {
                    // Only the first media change after each new asset refreshes the previewer,
                    // and the flag is then cleared.
                    if (!isMediaChanged) {
                        return;
                    }
                    refreshMediaPreviewer();
                    isMediaChanged = false;
                }

                @Override
                public void onAudioFrameAvailable(int playerId, final ByteBuffer audioDataBuffer, int frameCount, int channels, int sampleRate) {
                }

                @Override
                public void onPosition(long timestampInMillisecond) {
                    setProgress(timestampInMillisecond);
                }
            };
            // The listener is attached before playAsset opens the file, so the loaded report
            // cannot be missed.
            mediaPlayer.addListener(onSimpleMediaPlayerListener);

        }

        // Thumbnail atlases are built only for video assets.
        if (asset instanceof VideoLiveAssetModel) {

            if (thumbnailThread == null) {
                thumbnailThread = new HandlerThread("LiveMediaControllerViewModel.ThumbnailThread");
                thumbnailThread.start();
            }

            // Reading the file's ratio and requesting the atlas both run on a worker thread. The
            // generator's callbacks are tied to thumbnailThread's looper.
            ThreadManager.getInstance().execute(() -> {
                VideoLiveAssetModel videoAsset = (VideoLiveAssetModel)asset;
                float ratio = MediaUtil.getRatio(videoAsset.data);
                VideoThumbnailAtlasGenerator atlasGenerator = new VideoThumbnailAtlasGenerator(CommonManager.INSTANCE.getContext(), thumbnailThread.getLooper());
                // Passes (int)(ratio * 100) and 100 as the size arguments, so a ratio of 1.5 gives
                // 150 and 100.
                atlasGenerator.requestThumbnail(videoAsset.data, videoAsset.duration, (int) (ratio * 100), 100, (int) SEEKBAR_DELAY_TIME_MS, new VideoThumbnailAtlasGenerator.OnGeneratedThumbnailListener() {
                    @Override
                    public void onGenerated(@Nullable VideoThumbnailAtlasGenerator.ThumbnailResultInfo result) {
                        // postValue lets this run off the main thread. A failed or null result
                        // posts null, so observers stop showing the old atlas.
                        _currentAssetThumbnail.postValue(result != null && result.isSuccess() ? result : null);
                    }

                    @Override
                    public void onProgress(long extractedCount, long totalCount) {
                    }
                });
            });

        }

        // The file is opened last, after the fields, listener and thumbnail work are in place.
        playAsset(assetPath, false);
        Trace.endSection();
    }

    public void setVolume() {
        if (mediaPlayer != null) {
            // Expects a current asset whenever a player exists, because it casts that asset and
            // writes its volume.
            mediaPlayer.setVolume(_volumeBalance.getValue());

            VideoLiveAssetModel video = (VideoLiveAssetModel) _currentAsset.getValue();
            // Converts back to a fraction, so a balance of 80 becomes 0.8.
            video.volume = _volumeBalance.getValue() / 100f;
            sendMessage(2004353184, video);
        }
    }

    private FilterRect getMediaPlayerMediaRect() {
        return AvCaptureMgrProvider.Companion.getLiveManager().getMediaPlayerMediaRect();
    }

    /**
     * Opens the last asset with the platform MediaPlayer to read its video size. prepare blocks
     * the calling thread, and release runs in finally. After an IOException, both source sizes
     * stay 0.
     */
    private Point getThumbnailSize() {
        if (isVideoAsset()) {
            LiveSdkManager livePlayerSdkManager = LiveSdkManager.INSTANCE;
            Resources res = livePlayerSdkManager.getContext().getResources();
            int maxPixelWidth = res.getDimensionPixelSize(R.dimen.livecontroller_mediacontroller_thumbnail_max_width);
            int maxPixelHeight = res.getDimensionPixelSize(R.dimen.livecontroller_mediacontroller_thumbnail_max_height);
            float sourceWidth, sourceHeight;
            sourceWidth = sourceHeight = 0;
            float destWidth, destHeight;

            android.media.MediaPlayer mp = new android.media.MediaPlayer();
            try {
                mp.setDataSource(((VideoLiveAssetModel) _liveAsset.getValue().get(liveAsset.getValue().size() - 1)).data);
                mp.prepare();
                sourceWidth = mp.getVideoWidth();
                sourceHeight = mp.getVideoHeight();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mp.release();
            }

            // Portrait sources get the maximum height with a scaled width. Other sources,
            // including square ones, get the maximum width with a scaled height. With a 300×200
            // maximum, a 1920×1080 source gives 300×168, and a 1080×1920 source gives 112×200.
            float ratio = (float) maxPixelWidth / sourceWidth;
            if (sourceHeight > sourceWidth) {
                destHeight = maxPixelHeight;
                destWidth = destHeight / sourceHeight * sourceWidth;
            } else {
                destWidth = maxPixelWidth;
                destHeight = sourceHeight * ratio;
            }
            return new Point((int) destWidth, (int) destHeight);
        }
        return null;
    }


    // ## BusSubscriber Methods ## //

    @SubscribeOptions(events = 2005401601, priority = 5)
    public void addVideo(LiveAssetModel videoLiveAssetModel) {
        // Casts to VideoLiveAssetModel to get the file path, then follows the same path as
        // setVideoLiveAsset.
        addLiveAsset(videoLiveAssetModel, ((VideoLiveAssetModel) videoLiveAssetModel).data);
    }

    /**
     * 에셋 추가
     */
    @SubscribeOptions(events = 2004353046, priority = 5)
    public void setVideoLiveAsset(final VideoLiveAssetModel videoLiveAsset) {
        // Adds the asset and starts loading it. A repeated asset is ignored.
        addLiveAsset(videoLiveAsset, videoLiveAsset.data);
    }

    @SubscribeOptions(events = 2004353055)
    public void removeVideoLiveAsset(final VideoLiveAssetModel videoLiveAsset) {
        // The asset is removed by equals. Only when the list becomes empty are the assets cleared
        // and the controller hidden, and an empty list does nothing.
        if (_liveAsset.getValue().size() > 0) {
            List<LiveAssetModel> assets = _liveAsset.getValue();
            assets.remove(videoLiveAsset);
            this._liveAsset.setValue(assets);

            if (_liveAsset.getValue().size() > 0) {
                return;
            }
            clearAssets();
            setEnabled(false);
        }
    }

    /**
     * 에셋에 대한 모든 상태 정보 삭제
     */
    @SubscribeOptions(events = MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED_DIRECTLY, priority = 1)
    public void onRemoveAllAppiedAssets() {
        // Runs on the direct visibility change message. It drops the assets and hides the
        // controller.
        clearAssets();
        final boolean willShowMediaController = false;
        setEnabled(willShowMediaController);
    }

    @SubscribeOptions(events = 2005401749)
    public void onApprovedScreencast() {
        // Ends screencast qualification. If a player exists, it is paused and the state is set to
        // paused (4), whatever the previous state was.
        _mediaProjectionQualifying.setValue(false);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            setPlayerState(4);
        }
    }

    /**
     * 방송 컨트롤러 등장 요청에 따른 Prepare
     */
    @SubscribeOptions(events = 2004484506)
    public void onRequestShowMediaController(int viewHeight) {
        // Enables first, because checkControllerEnable reads isEnabled.
        final boolean willShowMediaController = true;
        setEnabled(willShowMediaController);

        checkControllerEnable();
    }

    /**
     * 방송 컨트롤러 퇴장
     */
    @SubscribeOptions(events = 2004484507)
    public void onRequestHideMediaController() {
        // Hiding goes through setEnabled, and onEnabledChanged then resets the timer, the view
        // state and the controls.
        final boolean willHideMediaController = false;
        setEnabled(willHideMediaController);
    }

    @SubscribeOptions(events = {2005401650, OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE})
    public void onHide() {
        // Returns early when the controller is already hidden, so repeated hide events do nothing.
        if (!isEnabled.getValue()) {
            return;
        }
        onRequestHideMediaController();
    }

    /**
     * The more button hides the controller only when it is shown.
     */
    @SubscribeOptions(events = 2005401641, priority = 1)
    public void onClickButtonMore() {
        if (!isEnabled.getValue()) {
            return;
        }
        onRequestHideMediaController();
    }

    /**
     * 방송 컨트롤러 재 TimeOut 계산 요청
     */
    @SubscribeOptions(events = MESSAGEWHAT_TOUCH_REFRESH)
    public void onRefreshSeekTimeout() {
        // A touch refresh while shown marks the seek handler and restarts the auto-hide countdown.
        if (!isEnabled.getValue()) {
            return;
        }
        _seekHandler.setValue(true);
        startAutoTimer();
    }

    /**
     * 방송 컨트롤러 Timeout 이벤트 처리
     */
    @SubscribeOptions(events = OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE)
    public void onTimeoutSeek() {
        // On timeout, the controller is disabled, the seek handler is cleared and the timer is
        // stopped.
        if (!isEnabled.getValue()) {
            return;
        }
        setEnabled(false);
        _seekHandler.setValue(false);
        stopAutoTimer();
    }


    /**
     * 그림 멈춤을 요청받아 재생을 정지한다
     */
    @SubscribeOptions(events = {
            2004484297,
            MESSAGEWHAT_CLICK_PAUSE,
            2006777863
            , 2004484308
    })
    public void onRequestedPause() {
        // The click report goes out before the checks, so it is sent even when no pause happens.
        LiveCyneMex.INSTANCE.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_PAUSE, LiveAceEvent.BROADCAST_LIVEREADY_PAUSE);

        // Pauses only from playing, and only when no screencast qualification is pending.
        if (mediaPlayer != null && _playerState.getValue() == 3 && !_mediaProjectionQualifying.getValue()) {
            mediaPlayer.pause();
            setPlayerState(4);
        }
    }

    /**
     * 그림 시작 요청을 받아 재생을 시작한다
     */
    @SubscribeOptions(events = {
            MESSAGEWHAT_CLICK_PLAY
            , 2004484296
    })
    public void onRequestedPlay() {
        // The click report is sent first, whatever the current state.
        LiveCyneMex.INSTANCE.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_PLAY, LiveAceEvent.BROADCAST_LIVEREADY_PLAY);

        // Paused resumes, while loaded or stopped plays from the start. Temp paused and idle are
        // left as they are.
        switch (_playerState.getValue()) {
            case 4: {
                mediaPlayer.resume();
                setPlayerState(3);
                break;
            }
            case 5:
            case 2: {
                mediaPlayer.play();
                setPlayerState(3);
            }
        }
    }

    @SubscribeOptions(events = 2004090920)
    public void onChangedMediaPickerState(boolean state) {
        // The flag is stored first. On opening, the pause the player then reports becomes temp
        // paused, and on closing, onRequestedContextReady is no longer blocked.
        mediaPickerState = state;
        if (state) {
            onRequestedPause();
        } else {
            onRequestedContextReady();
        }
    }

    @SubscribeOptions(events = 2004090889)
    public void onRequestedTempPause() {
        // Like onRequestedPause, but it records temp paused (6), which onRequestedContextReady can
        // later resume.
        if (mediaPlayer != null && _playerState.getValue() == 3 && !_mediaProjectionQualifying.getValue()) {
            mediaPlayer.pause();
            setPlayerState(6);
        }
    }

    @SubscribeOptions(events = 2004090892)
    public void onRequestedContextReady() {
        // Does nothing without a player. It resumes only from temp paused, and only while the
        // media picker is closed.
        if (mediaPlayer == null) {
            return;
        }

        //TEMP 상태일 경우만 재생을 재개한다. (IDEL, LOADED 상태에서의 재시작에 대응하지 않는다.)
        if (_playerState.getValue() == 6 && !mediaPickerState) {
            mediaPlayer.resume();
            setPlayerState(3);
        }
    }

    /**
     * 방송 시작 시 녹화 중으로 표시
     */
    @SubscribeOptions(events = 2005139457)
    public void onStartBroadcast(int bitrate) {
        isVodRecording = true;
    }

    /**
     * 방송이 종료를 하는 시점
     */
    @SubscribeOptions(events = 2005139458)
    public void onStopBroadcast() {
        // Same steps as onApprovedScreencast: end qualification, then pause and set paused.
        _mediaProjectionQualifying.setValue(false);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            setPlayerState(4);
        }
    }

    @SubscribeOptions(events = 2005401775)
    public void onTouchCamLayout(MotionEvent motionEvent) {
        if (!isEnabled.getValue()) {
            return;
        }

        // A touch-down stops the auto-hide timer, so the controller stays up while the camera
        // layout is touched. Move and up do nothing, and the timer restarts only on a later
        // interaction.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
    }

    /**
     * Ends qualification, then tries to resume from temp paused.
     */
    @SubscribeOptions(events = {2005401747, 2005401750})
    public void onRejectOverDraw() {
        _mediaProjectionQualifying.setValue(false);
        onRequestedContextReady();
    }

    /**
     * Starts screencast qualification, which blocks the pause handlers until it is cleared.
     */
    @SubscribeOptions(events = {2004353029, 2005401746, 2005401748}, priority = 1)
    public void onScreencast() {
        _mediaProjectionQualifying.setValue(true);
    }

    /**
     * The flag is set only when playback is temp paused at the moment the background broadcast
     * starts.
     */
    @SubscribeOptions(events = 2005401769)
    public void onStartedBroadcastOnBg() {
        if (_playerState.getValue() == 6) _broadcastOnBg.setValue(true);
    }

    @SubscribeOptions(events = 2005401770)
    public void onStoppedBroadcastOnBg() {
        // If such a temp pause was turned into paused (4) in the meantime, it becomes temp paused
        // again so onRequestedContextReady can resume it. For example, 6 goes to 4 on
        // onStopBroadcast and back to 6 here. The flag is always cleared.
        if (_broadcastOnBg.getValue() && _playerState.getValue() == 4) {
            setPlayerState(6);
        }

        _broadcastOnBg.setValue(false);

    }

    /**
     * Stores the inverted mic state and applies the stream out routing to the player at once.
     */
    @SubscribeOptions(events = 2005401757)
    public void oChangedMic(boolean isMicOn) {
        isMicOff = !isMicOn;
        updateMediaPlayerStreamOut();
    }

    /**
     * Receiver registered without a handler, so onReceive runs on the main thread. It tracks wired
     * headset plugs and Bluetooth ACL connects and disconnects.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG) ||
                    action.equals(BluetoothDevice.ACTION_ACL_CONNECTED) ||
                    action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // Events are ignored while no capture manager exists, and mHeadsetIsPlugged keeps
                // its old value.
                if (AvCaptureMgrProvider.getAvCaptureMgr() == null) {
                    return;
                }
                if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                    // A wired plug counts as connected only when the state extra is 1. Any other
                    // value, including the default of -1 when the extra is missing, counts as
                    // unplugged.
                    mHeadsetIsPlugged = intent.getIntExtra("state", -1) == 1;
                } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    mHeadsetIsPlugged = true;
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    mHeadsetIsPlugged = false;
                }

                onConnectedExternalMic(mHeadsetIsPlugged);
            }
        }
    }

    /**
     * An overdraw request while playing pauses the player into temp paused (6), which
     * onRejectOverDraw can later resume.
     */
    @SubscribeOptions(events = 2005401745)
    public void onRequestOverDraw() {
        if (mediaPlayer != null && _playerState.getValue() == 3) {
            mediaPlayer.pause();
            setPlayerState(6);
        }
    }

    // 첫 번째 이벤트는 연결, 두 번째는 해제
    @SubscribeOptions(events = {2005139505, 2005139506}, withEventType = true)
    public void onConnectedExternalMic(int livestate) {
        // withEventType delivers the event id, so the connect id maps to true and the other id to
        // false.
        onConnectedExternalMic(livestate == 2005139505);

    }

    private void onConnectedExternalMic(boolean connected) {
        // Without a capture manager, nothing is changed and no message is sent. Otherwise the
        // routing is updated first and the new state is then sent on the bus.
        if (AvCaptureMgrProvider.getAvCaptureMgr() == null) return;

        setHeadsetIsPlugged(connected);
        sendMessage(MESSAGEWHAT_ONCHANGED_HEADSET_PLUGGED, mHeadsetIsPlugged);
    }
}
