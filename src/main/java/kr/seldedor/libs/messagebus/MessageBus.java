/*
 * Routes integer-coded messages from overlay and media-controller components to whichever
 * receivers are currently registered, through one shared instance. Components register with
 * attachComponent and leave with detachComponent, and each private handler reads one receiver
 * field and does nothing when it is null, so messages sent before attachment or after detachment
 * are silently lost. Senders call dispatch or dispatchToGroup, which pass a throttle built from a
 * blocked-group list and per-group durations, then a switch maps each code to one or more receiver
 * calls. A main-looper Handler lifts timed blocks and moves a few UI calls onto the main thread.
 */
package kr.seldedor.libs.messagebus;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.navercorp.android.selective.live.model.live.overlay.core.CameraFocusCoordinatesInfo;
import com.navercorp.android.selective.live.model.live.overlay.model.GuideLineFlags;
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize;
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel;
import com.navercorp.android.selective.live.model.live.overlay.model.ResizableInfo;
import com.navercorp.android.selective.live.model.live.overlay.model.VideoLiveAssetModel;
import com.navercorp.android.selective.live.model.live.overlay.view.model.GifProperties;
import com.navercorp.android.selective.live.ui.live.overlay.core.LiveMediaControllerViewModel;
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants;
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector;
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayViewModel;
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayObjectDispatcherImpl;
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.OverlayObjectUpdatable;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimTextLiveAssetModel;
import com.navercorp.android.selective.live.ui.live.overlay.view.CamLayout;
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayContainerLayout;
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayFlags;
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayLayout;
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout;
import com.navercorp.android.selective.live.ui.live.overlay.view.VideoResizableLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MessageBus {
    /**
     * Throttle window per group, in milliseconds, as handed to Handler.postDelayed. A group with
     * no entry is never blocked automatically. Guarded by synchronizing on the map itself;
     * whenever both locks are held, this one is taken before blockedGroups.
     */
    private Map<Integer, Long> groupDurations = new HashMap<>();
    /**
     * Groups whose messages are currently dropped. It is a List, so every add site checks contains
     * first under the lock, which keeps each group in the list at most once. Guarded by
     * synchronizing on the list.
     */
    private List<Integer> blockedGroups = new ArrayList<>();
    /**
     * The only group that dispatchToGroup lets through, and the only key dispatchMessage ever
     * looks up in the blocked list and the duration map.
     */
    public static final int defaultGroup = 0;
    /**
     * Bound to the main looper in the constructor. It runs the delayed unblocks and the
     * main-thread hops made by the broadcast notifiers, the exit-edit-mode helpers and addGiphy.
     */
    private Handler handler;

    /**
     * Each receiver field holds at most one component of its type, set by attachComponent and
     * cleared by detachComponent. Any of them may be null at any time, and every handler checks
     * before calling.
     */
    private LiveMediaControllerViewModel mediaControllerViewModel;
    private NaverSdkOverlayObjectDispatcherImpl overlayObjectDispatcher;
    private OverlayContainerLayout overlayContainerLayout;
    private CamLayout camLayout;
    private OverlayFlags overlayFlags;
    private OverlayLayout overlayLayout;
    private OverlayViewModel overlayViewModel;
    private VideoResizableLayout videoResizableLayout;

    /**
     * Created on the first getInstance call; this class never resets it, so later calls share one
     * set of receivers, blocks and durations.
     */
    private static MessageBus instance;

    /**
     * Private, so getInstance is the only way to obtain the bus. Passing Looper.getMainLooper()
     * makes the handler target the main thread whichever thread happens to call getInstance first.
     */
    private MessageBus() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    /**
     * Stores obj in the field that matches its runtime type, testing the types in the order
     * written. An object that is an instance of more than one listed type lands only in the first
     * match. Objects of any other type, and null, fail every instanceof test and are ignored.
     * Attaching a second component of a type replaces the first without notice.
     */
    public void attachComponent(Object obj) {
        if (obj instanceof LiveMediaControllerViewModel) {
            this.mediaControllerViewModel = (LiveMediaControllerViewModel) obj;
        } else if (obj instanceof CamLayout) {
            this.camLayout = (CamLayout) obj;
        } else if (obj instanceof OverlayViewModel) {
            this.overlayViewModel = (OverlayViewModel) obj;
        } else if (obj instanceof NaverSdkOverlayObjectDispatcherImpl) {
            this.overlayObjectDispatcher = (NaverSdkOverlayObjectDispatcherImpl) obj;
        } else if (obj instanceof OverlayContainerLayout) {
            this.overlayContainerLayout = (OverlayContainerLayout) obj;
        } else if (obj instanceof OverlayFlags) {
            this.overlayFlags = (OverlayFlags) obj;
        } else if (obj instanceof OverlayLayout) {
            this.overlayLayout = (OverlayLayout) obj;
        } else if (obj instanceof VideoResizableLayout) {
            this.videoResizableLayout = (VideoResizableLayout) obj;
        }
    }

    /**
     * After this runs the group maps to duration, overwriting any earlier value; the net effect is
     * that of a single put. This class never deletes an entry for good, so once a duration is set
     * for a group, every message on it is throttled. Only the defaultGroup entry is ever read by
     * dispatchMessage.
     */
    public void setGroupDuration(int group, long duration) {
        synchronized (groupDurations) {
            groupDurations.remove(group);
            groupDurations.put(group, duration);
        }
    }

    /**
     * Clears a field only when it still holds this exact reference. If A is attached, then B
     * replaces it, a late detachComponent(A) leaves B in place. Null or unlisted types match no
     * branch and change nothing.
     */
    public void detachComponent(Object obj) {
        if (obj instanceof LiveMediaControllerViewModel) {
            if (this.mediaControllerViewModel == obj) {
                this.mediaControllerViewModel = null;
            }
        } else if (obj instanceof CamLayout) {
            if (this.camLayout == obj) {
                this.camLayout = null;
            }
        } else if (obj instanceof OverlayViewModel) {
            if (this.overlayViewModel == obj) {
                this.overlayViewModel = null;
            }
        } else if (obj instanceof NaverSdkOverlayObjectDispatcherImpl) {
            if (this.overlayObjectDispatcher == obj) {
                this.overlayObjectDispatcher = null;
            }
        } else if (obj instanceof OverlayContainerLayout) {
            if (this.overlayContainerLayout == obj) {
                this.overlayContainerLayout = null;
            }
        } else if (obj instanceof OverlayFlags) {
            if (this.overlayFlags == obj) {
                this.overlayFlags = null;
            }
        } else if (obj instanceof OverlayLayout) {
            if (this.overlayLayout == obj) {
                this.overlayLayout = null;
            }
        } else if (obj instanceof VideoResizableLayout) {
            if (this.videoResizableLayout == obj) {
                this.videoResizableLayout = null;
            }
        }
    }

    /**
     * Blocks with no timer; the group stays blocked until unblockGroup. Two calls add the group
     * once, so a single unblockGroup clears it.
     */
    public void blockGroup(int group) {
        synchronized (blockedGroups) {
            if (!blockedGroups.contains(group)) {
                blockedGroups.add(group);
            }
        }
    }

    public void unblockGroup(int group) {
        synchronized (blockedGroups) {
            // Integer.valueOf selects List.remove(Object). With a plain int, remove(int) would
            // treat group as an index: for the list [0, 3], unblocking group 3 would throw
            // IndexOutOfBoundsException instead of removing the element 3. Unblocking a group that
            // is not in the list does nothing.
            blockedGroups.remove(Integer.valueOf(group));
        }
    }

    /**
     * Blocks group now and schedules an unblock after duration milliseconds. Each call posts its
     * own unblock, and the unblock does not know who added the group, so any pending timer removes
     * it when it fires, even if blockGroup was called on that group in the meantime.
     */
    public void blockGroupTemporarily(final int group, long duration) {
        synchronized (blockedGroups) {
            if (!blockedGroups.contains(group)) {
                blockedGroups.add(group);
            }
            // The unblock runs on the main thread, so a busy main thread makes the block last
            // longer than duration. Handler treats a negative delay as zero, so even zero waits
            // for the next turn of the main loop.
            handler.postDelayed(() -> {
                unblockGroup(group);
            }, duration);
        }
    }

    /**
     * Only defaultGroup reaches dispatchMessage; a message for any other group is dropped here,
     * before the throttle and the switch. Blocks and durations set for other groups therefore
     * never affect delivery.
     */
    public void dispatchToGroup(int group, int message, Object msgData) {
        if (group == defaultGroup){
            dispatchMessage(message, msgData);
        }
    }

    /**
     * The usual entry point. Handlers run synchronously on the caller's thread, apart from the few
     * that post themselves to the main thread.
     */
    public void dispatch(int message, Object msgData) {
        dispatchToGroup(defaultGroup, message, msgData);
    }

    /**
     * Runs the throttle, then the switch, always keyed on defaultGroup. With setGroupDuration(0,
     * 300): a message at t=0 finds the group unblocked, blocks it for 300 ms and is delivered; one
     * at t=100 is dropped at the first check; after the main thread runs the unblock near t=300,
     * the next message passes and opens a new window.
     */
    private void dispatchMessage(int msg, Object msgData){
        // 차단된 그룹이면 무시하고, 지연 시간이 설정된 그룹이면 그 시간 동안 차단
        synchronized (blockedGroups) {
            if (blockedGroups.contains(defaultGroup)) {
                return;
            }
        }

        // Lock order is groupDurations, then blockedGroups. blockGroupTemporarily takes the
        // blockedGroups monitor again while it is already held here, which Java allows because
        // intrinsic locks are reentrant.
        synchronized (groupDurations) {
            Long duration = groupDurations.get(defaultGroup);
            if (duration != null) {
                synchronized (blockedGroups) {
                    // Checked again under both locks because another thread may have blocked the
                    // group after the first check released its lock. In that case this message is
                    // dropped and the window is not extended.
                    if (!blockedGroups.contains(defaultGroup)) {
                        blockGroupTemporarily(defaultGroup, duration);
                    } else {
                        return;
                    }
                }
            }
        }
        // 실제 메세지 처리부분
        switch (msg) {
            // Codes are matched by value, and several codes lead to the same receiver calls.
            // msgData is cast without a type check, so a mismatched payload throws
            // ClassCastException out of dispatch. A code not listed falls to default and is
            // ignored.
            case 2004353184:
                overlayAssetUpdated((LiveAssetModel) msgData);
                break;

            case 2004353182:
                dispatchOverlayObjectRefresh((OverlayObjectUpdatable) msgData);
                break;

            case 2004353180:
                dispatchOverlayObjectUpdate((OverlayObjectUpdatable) msgData);
                break;

            case 2004353046:
                // msgData must pass both casts, as a LiveAssetModel and as a VideoLiveAssetModel.
                // The overlay object dispatcher adds the overlay object before the media
                // controller receives the video asset.
                addVideoOverlay((LiveAssetModel) msgData);
                setVideoLiveAsset((VideoLiveAssetModel) msgData);
                break;

            case 2004353054:
                // The overlay view model drops the applied asset first, then the overlay object
                // dispatcher removes its overlay object.
                removeAppliedAsset((LiveAssetModel) msgData);
                removeOverlayObject((LiveAssetModel) msgData);
                break;
            case 2004353055:
                // The same two removals as the previous code, preceded by removing the video asset
                // from the media controller; the payload must pass both casts.
                removeVideoLiveAsset((VideoLiveAssetModel) msgData);
                removeAppliedAssetFromView((LiveAssetModel) msgData);
                removeOverlayObjectAgain((LiveAssetModel) msgData);
                break;
            case 2004353058:
                // The same two receiver calls as the first removal code, with no media-controller
                // step.
                removeAppliedAssetFromOverlay((LiveAssetModel) msgData);
                removeOverlayObjectOnce((LiveAssetModel) msgData);
                break;
            case 2004353189:
                dispatchOverlayObjectSync((OverlayObjectUpdatable)msgData);
                break;
            case 2005401872:
                // Asset edit is left on the calling thread, then exitEditModeOnMain runs; off the
                // main thread that second step is posted, so it can complete after dispatch
                // returns.
                exitAssetEdit();
                exitEditModeOnMain();
                break;
            case 2005401867:
                resizableSizeChanged((ResizableInfo) msgData);
                break;
            case 2005401868:
                camLayoutSizeChanged();
                break;
            case CamLayout.MESSAGE_WHAT_CAM_LAYOUT_DRAW_ROTATION_HORIZONTAL_GUIDE_LINE:
                drawRotationHorizontalGuide((ResizableInfo) msgData);
                break;
            case CamLayout.MESSAGE_WHAT_CAM_LAYOUT_DRAW_ROTATION_VERTICAL_GUIDE_LINE:
                drawRotationVerticalGuide((ResizableInfo) msgData);
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_ON_TOUCH_SWIPE_ENABLED:
                // One MotionEvent goes first to the overlay object dispatcher, then to the overlay
                // container layout; each receives it only if attached.
                MotionEvent ev = (MotionEvent) msgData;
                touchEventIfSwipeEnabled(ev);
                forwardOverlayTouch(ev);
                break;
            case 2004353325:
                // These three codes pass msg itself along with the uncast payload, so the
                // dispatcher can tell which code arrived.
                updateCanceledOverlayObject(msg, msgData);
                break;
            case 2005401862:
                dispatchCanceledOverlayObject(msg, msgData);
                break;
            case 2005401880:
                dispatchCanceledOverlayObjectUpdate(msg, msgData);
                break;
            case 2005401813:
                deleteAllAssetsOnPlayButtonClick();
                break;
            case 2005401686:
                deleteGiphyAssets();
                break;
            case 2005401855:
                // The GIF add may be deferred to the main thread; see addGiphy.
                addGiphy((GifProperties)msgData);
                break;
            case 2005401601:
                // The payload must pass both casts. The dispatcher's VOD overlay add runs before
                // the media controller's addVideo.
                addVideoOverlayByVod((VideoLiveAssetModel)msgData);
                addVideo((LiveAssetModel)msgData);
                break;
            case 2005401749:
                approvedScreencast();
                break;
            case 2005401775:
                touchCamLayout((MotionEvent)msgData);
                break;
            case 2005401745:
                requestOverDraw();
                break;
            case 2004484297:
                requestPauseMedia();
                break;
            case 2004484308:
                requestPauseMediaAgain();
                break;
            case 2006777863:
                requestPauseMediaOnce();
                break;
            case LiveMediaControllerViewModel.MESSAGEWHAT_CLICK_PLAY:
                requestPlayMedia();
                break;
            case 2004484296:
                requestPlayMediaAgain();
                break;
            case 2004484507:
                requestHideMediaController();
                break;
            case 2004484506:
                // The (Integer) cast is unboxed into an int parameter, so a null payload throws
                // NullPointerException here.
                requestShowMediaController((Integer)msgData);
                break;
            case 2004090892:
                requestedContextReady();
                break;
            case 2005139457:
                // The media controller starts the broadcast on this thread; the flags are then
                // told, possibly later on the main thread.
                startBroadcast((Integer)msgData);
                notifyBroadcastStarted();
                break;
            case 2005139458:
                // Mirrors the start code: the controller stops first, then the flags are told,
                // possibly after dispatch returns.
                stopBroadcast();
                notifyBroadcastStopped();
                break;
            case 2005401769:
                startedBroadcastInBackground();
                break;
            case 2005401770:
                stoppedBroadcastInBackground();
                break;
            case 2005139513:
                previewResolution1080pTo720p();
                break;
            case 2005139514:
                previewResolution1080pTo720pAgain();
                break;
            case 2005139498:
                previewResolution720pTo1080p();
                break;
            case 2004353029:
                startScreencast();
                break;
            case 2005401746:
                startScreencastAgain();
                break;
            case 2005401748:
                startScreencastOnce();
                break;
            case 2005401747:
                rejectOverDraw();
                break;
            case 2005401750:
                rejectOverDrawAgain();
                break;
            case LiveMediaControllerViewModel.MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED_DIRECTLY:
                // The media controller clears all applied assets first, then the overlay object
                // dispatcher deletes its own asset group.
                removeAllAppliedAssets();
                deleteMyStudioAssets();
                break;
            case LiveMediaControllerViewModel.MESSAGEWHAT_TOUCH_REFRESH:
                refreshSeekTimeout();
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_FIT_FULLSIZE:
                fitFullSize((ResizableLayout) msgData);
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_SHRINK_SIZE:
                shrinkResizableLayout((ResizableLayout) msgData);
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_ON_ACTIVATED:
                // The overlay view model enters edit for the asset before the flags hear that a
                // resizable was activated.
                enterAssetEdit((LiveAssetModel) msgData);
                notifyResizableActivated();
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_REQUEST_EXIT_EDIT_MODE_BY_MEDIA_CONTROLLER:
                requestExitEditModeCommon();
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_IMMEDIATE_DEFOCUS_ALL_VIEW:
                exitEditModeOnMainOnce();
                break;
            case 2005401926:
                exitEditModeOnMainAgain();
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_START_TIMER_DEFOCUS_ALL_VIEW:
                startTimerDefocusAllView();
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_EXAMINE_DEFOCUS_ALL_VIEW:
                examineDefocusAllView();
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_OVERLAY_LAYOUT_SIZE_CHANGED:
                // Unchecked cast: Pair's type arguments are not verified at run time, so a pair of
                // the wrong element types passes here and fails later inside the overlay layout.
                notifyCamLayoutSizeChanged((Pair<LayoutSize, ? extends OverlayProjector<?>>) msgData);
                break;
            case 2005401852:
                addOverlayView((View) msgData);
                break;
            case 2005401859:
                removeOverlayView((View) msgData);
                break;
            case 2005401860:
                // Unchecked cast to a Kotlin Function0; a payload that is not a Function0 throws
                // here, while a wrong return type goes unnoticed.
                postOverlayLayoutTask((Function0<Unit>) msgData);
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_BRING_TARGET_VIEW_TO_FRONT:
                bringTargetViewToFront((ResizableLayout) msgData);
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_ALL_GUIDE_LINE_GONE:
                allGuideLinesGone();
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_ONCLICK_OVERLAY:
                clickOverlay((CameraFocusCoordinatesInfo) msgData);
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_ON_DRAW_GUIDE_LINE:
                overlayObjectChanged((GuideLineFlags) msgData);
                break;
            case OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE:
                // The edit-mode timeout takes three steps in this order: the media controller
                // hides, then times out its seek, then the overlay view model times out.
                hideOnTimeout();
                timeoutSeek();
                overlayTimeOut();
                break;
            case 2004484299:
                enableEditMode();
                break;
            case 2004484300:
                disableEditMode();
                break;
            case LiveMediaControllerViewModel.MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED:
                // The (boolean) cast unboxes a Boolean, so a null payload throws
                // NullPointerException before either receiver runs. The flags then get two
                // separate visibility callbacks in this order.
                changeMediaControllerVisibility((boolean) msgData);
                notifyMediaControllerVisibility((boolean) msgData);
                break;
            case 2005401894:
                updateTextOverlay((AnimTextLiveAssetModel) msgData);
                break;
            case 2005401757:
                // Same Boolean unboxing as the visibility code; null throws before the controller
                // is reached.
                changedMic((boolean) msgData);
                break;
            case 2004090920:
                changedMediaPickerState((boolean) msgData);
                break;
            case 2005401641:
                clickButtonMore();
                break;
            case 2005401650:
                hide();
                break;
            case 2005139505:
                // Passes the message code itself, so the controller can tell this code from the
                // next one, which reaches the same method.
                connectedExternalMic(msg);
                break;
            case 2005139506:
                connectedExternalMicAgain(msg);
                break;
            case LiveMediaControllerViewModel.MESSAGEWHAT_CLICK_PAUSE:
                requestedPauseMedia();
                break;
            case 2004090889:
                requestTempPauseMedia();
                break;
            case 2004484396:
                videoStatePrepared();
                break;
            case 2004484397:
                videoStatePlay();
                break;
            case 2004484398:
                videoStatePause();
                break;
            case 2004484399:
                videoStateStop();
                break;
            default:
                break;
        }
    }

    /**
     * The field is read once into a local so the null check and the call see the same object even
     * if detachComponent clears the field in between. The other handlers that act on the caller's
     * thread follow this pattern.
     */
    private void requestPauseMedia() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestedPause();
        }
    }

    /**
     * Makes the same onRequestedPause call as requestPauseMedia, reached from a different code.
     */
    private void requestPauseMediaAgain() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestedPause();
        }
    }

    private void requestPauseMediaOnce() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestedPause();
        }
    }

    /**
     * Both play codes end in the same onRequestedPlay call.
     */
    private void requestPlayMedia() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestedPlay();
        }
    }

    private void requestPlayMediaAgain() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestedPlay();
        }
    }

    /**
     * Calls onRequestedTempPause, a separate entry from the ordinary pause codes.
     */
    private void requestTempPauseMedia() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestedTempPause();
        }
    }

    /**
     * Three codes end in onScreencast through this and the next two methods.
     */
    private void startScreencast() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onScreencast();
        }
    }

    private void startScreencastAgain() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onScreencast();
        }
    }

    private void startScreencastOnce() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onScreencast();
        }
    }

    /**
     * Sends the event to the container layout's swipe-gated touch handler, after the dispatcher
     * has already seen the same event.
     */
    private void forwardOverlayTouch(MotionEvent more) {
        OverlayContainerLayout layout = overlayContainerLayout;
        if (layout != null) {
            layout.onTouchEventIfSwipeEnabled(more);
        }
    }

    /**
     * resolutionType is the unboxed payload, passed on unchanged.
     */
    private void startBroadcast(int resolutionType) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onStartBroadcast(resolutionType);
        }
    }

    private void disableEditMode() {
        OverlayFlags flags = overlayFlags;
        if (flags != null) {
            flags.disableEditMode();
        }
    }

    private void startedBroadcastInBackground() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onStartedBroadcastOnBg();
        }
    }

    private void enableEditMode() {
        OverlayFlags flags = overlayFlags;
        if (flags != null) {
            flags.enableEditMode();
        }
    }

    private void stopBroadcast() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onStopBroadcast();
        }
    }

    /**
     * On the main thread the flags are called at once. On any other thread the call is posted to
     * the main-looper handler and runs after dispatch has returned.
     */
    private void notifyBroadcastStarted() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            OverlayFlags flags = overlayFlags;
            if (flags != null) {
                flags.onBroadcastStarted();
            }
        } else {
            handler.post(() -> {
                // overlayFlags is read when the posted task runs, not when it was posted, so a
                // component detached in between is skipped and a replacement gets the call.
                if (overlayFlags != null) {
                    overlayFlags.onBroadcastStarted();
                }
            });
        }
    }

    private void stoppedBroadcastInBackground() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onStoppedBroadcastOnBg();
        }
    }

    /**
     * Same main-thread test as notifyBroadcastStarted.
     */
    private void notifyBroadcastStopped() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            OverlayFlags flags = overlayFlags;
            if (flags != null) {
                flags.onBroadcastStopped();
            }
        } else {
            handler.post(() -> {
                if (overlayFlags != null) {
                    overlayFlags.onBroadcastStopped();
                }
            });
        }
    }

    /**
     * Called second in the edit-mode timeout sequence, after hideOnTimeout.
     */
    private void timeoutSeek() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onTimeoutSeek();
        }
    }

    private void changeMediaControllerVisibility(boolean visible) {
        OverlayFlags flags = overlayFlags;
        if (flags != null) {
            flags.onChangedMediaControllerVisibility(visible);
        }
    }

    /**
     * Passes the raw MotionEvent to the media controller; unlike the swipe touch code, nothing
     * reaches the overlay layouts.
     */
    private void touchCamLayout(MotionEvent ev) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onTouchCamLayout(ev);
        }
    }

    private void notifyMediaControllerVisibility(boolean visible) {
        OverlayFlags flags = overlayFlags;
        if (flags != null) {
            flags.onMediaControllerVisibilityChanged(visible);
        }
    }

    /**
     * Runs before the overlay view model and dispatcher removals for the same asset.
     */
    private void removeVideoLiveAsset(VideoLiveAssetModel asset) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.removeVideoLiveAsset(asset);
        }
    }

    private void notifyResizableActivated() {
        OverlayFlags flags = overlayFlags;
        if (flags != null) {
            flags.onResizableActivated();
        }
    }

    /**
     * Runs after the dispatcher has added the video overlay object for the same payload.
     */
    private void setVideoLiveAsset(VideoLiveAssetModel asset) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.setVideoLiveAsset(asset);
        }
    }

    /**
     * Runs on whatever thread called dispatch; unlike the main-thread helpers, this handler does
     * not switch threads.
     */
    private void addOverlayView(View view) {
        OverlayLayout layout = overlayLayout;
        if (layout != null) {
            layout.addView(view);
        }
    }

    private void enterAssetEdit(LiveAssetModel asset) {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.enterEdit(asset);
        }
    }

    /**
     * Forwards the pair as received; its contents are not inspected here.
     */
    private void notifyCamLayoutSizeChanged(Pair<LayoutSize, ? extends OverlayProjector<?>> pair) {
        OverlayLayout layout = overlayLayout;
        if (layout != null) {
            layout.onCamLayoutSizeChanged(pair);
        }
    }

    /**
     * Same main-thread test as notifyBroadcastStarted; the posted task rereads overlayViewModel
     * when it runs.
     */
    private void exitEditModeOnMain() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            OverlayViewModel viewModel = overlayViewModel;
            if (viewModel != null) {
                viewModel.exitEditMode();
            }
        } else {
            handler.post(() -> {
                if (overlayViewModel != null) {
                    overlayViewModel.exitEditMode();
                }
            });
        }
    }

    /**
     * If no overlay layout is attached the task is dropped and never runs.
     */
    private void postOverlayLayoutTask(Function0<Unit> task) {
        OverlayLayout layout = overlayLayout;
        if (layout != null) {
            layout.post(task);
        }
    }

    /**
     * Identical behaviour to exitEditModeOnMain, reached from a different code.
     */
    private void exitEditModeOnMainAgain() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            OverlayViewModel viewModel = overlayViewModel;
            if (viewModel != null) {
                viewModel.exitEditMode();
            }
        } else {
            handler.post(() -> {
                if (overlayViewModel != null) {
                    overlayViewModel.exitEditMode();
                }
            });
        }
    }

    /**
     * Like addOverlayView, it acts on the calling thread.
     */
    private void removeOverlayView(View view) {
        OverlayLayout layout = overlayLayout;
        if (layout != null) {
            layout.removeView(view);
        }
    }

    /**
     * A third entry with the same main-thread behaviour as exitEditModeOnMain.
     */
    private void exitEditModeOnMainOnce() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            OverlayViewModel viewModel = overlayViewModel;
            if (viewModel != null) {
                viewModel.exitEditMode();
            }
        } else {
            handler.post(() -> {
                if (overlayViewModel != null) {
                    overlayViewModel.exitEditMode();
                }
            });
        }
    }

    /**
     * The video state callbacks all target the video resizable layout and do nothing while none is
     * attached.
     */
    private void videoStatePause() {
        VideoResizableLayout layout = videoResizableLayout;
        if (layout != null) {
            layout.onStatePause();
        }
    }

    /**
     * Runs on the calling thread, before exitEditModeOnMain in the same message.
     */
    private void exitAssetEdit() {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.exitEdit();
        }
    }

    private void videoStatePlay() {
        VideoResizableLayout layout = videoResizableLayout;
        if (layout != null) {
            layout.onStatePlay();
        }
    }

    private void allGuideLinesGone() {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onAllGuideLineGone();
        }
    }

    private void videoStatePrepared() {
        VideoResizableLayout layout = videoResizableLayout;
        if (layout != null) {
            layout.onStatePrepared();
        }
    }

    private void clickOverlay(CameraFocusCoordinatesInfo coord) {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onClickOverlay(coord);
        }
    }

    private void videoStateStop() {
        VideoResizableLayout layout = videoResizableLayout;
        if (layout != null) {
            layout.onStateStop();
        }
    }

    private void overlayObjectChanged(GuideLineFlags flags) {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onOverlayObjectChanged(flags);
        }
    }

    /**
     * All three applied-asset removal methods make the same onRemovedAppliedAsset call; they
     * differ only in which code reaches them.
     */
    private void removeAppliedAsset(LiveAssetModel asset) {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onRemovedAppliedAsset(asset);
        }
    }

    private void removeAppliedAssetFromView(LiveAssetModel asset) {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onRemovedAppliedAsset(asset);
        }
    }

    private void removeAppliedAssetFromOverlay(LiveAssetModel asset) {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onRemovedAppliedAsset(asset);
        }
    }

    private void startTimerDefocusAllView() {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onStartTimerDefocusAllView();
        }
    }

    private void overlayTimeOut() {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onTimeOut();
        }
    }


    private void overlayAssetUpdated(LiveAssetModel asset) {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.onUpdatedAsset(asset);
        }
    }

    private void requestExitEditModeCommon() {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.requestExitEditModeCommon();
        }
    }

    private void updateTextOverlay(AnimTextLiveAssetModel asset) {
        OverlayViewModel viewModel = overlayViewModel;
        if (viewModel != null) {
            viewModel.updateTextOverlay(asset);
        }
    }

    /**
     * Dispatcher-wide deletion with no payload; the code carries no data.
     */
    private void deleteAllAssetsOnPlayButtonClick() {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.deleteAllAssetsByOnClickPlayButton();
        }
    }

    private void addVideo(LiveAssetModel asset) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.addVideo(asset);
        }
    }

    /**
     * Calls onRemoveAllAppiedAssets, the receiver's method as it is named.
     */
    private void removeAllAppliedAssets() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRemoveAllAppiedAssets();
        }
    }

    /**
     * Pairs with removeAppliedAsset; the two following variants make the same dispatcher call.
     */
    private void removeOverlayObject(LiveAssetModel asset) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onRemoveOverlayObject(asset);
        }
    }

    private void removeOverlayObjectAgain(LiveAssetModel asset) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onRemoveOverlayObject(asset);
        }
    }

    private void removeOverlayObjectOnce(LiveAssetModel asset) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onRemoveOverlayObject(asset);
        }
    }

    /**
     * The update, refresh and sync handlers all end in onUpdateOverlayObject with the same
     * payload.
     */
    private void dispatchOverlayObjectUpdate(OverlayObjectUpdatable obj) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onUpdateOverlayObject(obj);
        }
    }

    private void dispatchOverlayObjectRefresh(OverlayObjectUpdatable obj) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onUpdateOverlayObject(obj);
        }
    }

    private void dispatchOverlayObjectSync(OverlayObjectUpdatable obj) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onUpdateOverlayObject(obj);
        }
    }

    private void addVideoOverlay(LiveAssetModel asset) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onAddVideoOverlayObject(asset);
        }
    }

    /**
     * Passes the ResizableInfo as received to the dispatcher.
     */
    private void resizableSizeChanged(ResizableInfo info) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onResizableSizeChanged(info);
        }
    }

    private void camLayoutSizeChanged() {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onCamLayoutSizeChanged();
        }
    }

    /**
     * The two rotation guide handlers need a CamLayout attached and are ignored otherwise.
     */
    private void drawRotationHorizontalGuide(ResizableInfo info) {
        CamLayout layout = camLayout;
        if (layout != null) {
            layout.drawRotationHorizontalGuideLine(info);
        }
    }

    private void drawRotationVerticalGuide(ResizableInfo info) {
        CamLayout layout = camLayout;
        if (layout != null) {
            layout.drawRotationVerticalGuideLine(info);
        }
    }

    private void touchEventIfSwipeEnabled(MotionEvent ev) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onTouchEventIfSwipeEnabled(ev);
        }
    }

    /**
     * The three canceled-object handlers make the same dispatcher call, each passing the code it
     * was reached by.
     */
    private void updateCanceledOverlayObject(int message, Object msgData) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onUpdateCanceledOverlayObject(message, msgData);
        }
    }

    private void dispatchCanceledOverlayObject(int update_Overlay_Object, Object msgData) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onUpdateCanceledOverlayObject(update_Overlay_Object, msgData);
        }
    }

    private void dispatchCanceledOverlayObjectUpdate(int update_Overlay_Object, Object msgData) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onUpdateCanceledOverlayObject(update_Overlay_Object, msgData);
        }
    }

    private void deleteGiphyAssets() {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.deleteGiphyAssets();
        }
    }

    private void deleteMyStudioAssets() {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.deleteMyStudioAssets();
        }
    }

    private void fitFullSize(ResizableLayout layout) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.fitFullSize(layout);
        }
    }

    /**
     * The parameter is final so the posted lambda can capture it. On the main thread the
     * dispatcher is called at once; elsewhere the add happens on a later turn of the main loop,
     * after dispatch returns.
     */
    private void addGiphy(final GifProperties gifProperties) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
            if (dispatcher != null) {
                dispatcher.onAddGiphy(gifProperties);
            }
        } else {
            handler.post(() -> {
                // overlayObjectDispatcher is read when the task runs, so a dispatcher detached
                // before then is skipped.
                if (overlayObjectDispatcher != null) {
                    overlayObjectDispatcher.onAddGiphy(gifProperties);
                }
            });
        }
    }

    /**
     * Runs before addVideo in the same message.
     */
    private void addVideoOverlayByVod(VideoLiveAssetModel liveAssetModel) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onAddVideoOverlayObjectByVod(liveAssetModel);
        }
    }

    private void bringTargetViewToFront(ResizableLayout layout) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onBringTargetViewToFront(layout);
        }
    }

    private void examineDefocusAllView() {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onExamineDefocusAllView();
        }
    }

    private void shrinkResizableLayout(ResizableLayout layout) {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.shrinkSize(layout);
        }
    }

    private void approvedScreencast() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onApprovedScreencast();
        }
    }

    private void rejectOverDraw() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRejectOverDraw();
        }
    }

    private void rejectOverDrawAgain() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRejectOverDraw();
        }
    }

    private void requestOverDraw() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestOverDraw();
        }
    }

    private void requestHideMediaController() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestHideMediaController();
        }
    }

    /**
     * duration is the unboxed payload and is passed through unchanged.
     */
    private void requestShowMediaController(int duration) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestShowMediaController(duration);
        }
    }

    private void requestedContextReady() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestedContextReady();
        }
    }

    private void requestedPauseMedia() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRequestedPause();
        }
    }

    /**
     * Calls oChangedMic, the receiver's method as it is named.
     */
    private void changedMic(boolean enabled) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.oChangedMic(enabled);
        }
    }

    private void changedMediaPickerState(boolean state) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onChangedMediaPickerState(state);
        }
    }

    private void clickButtonMore() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onClickButtonMore();
        }
    }

    /**
     * message is the dispatched code; both external-mic codes land in the same controller method
     * with their own value.
     */
    private void connectedExternalMic(int message) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onConnectedExternalMic(message);
        }
    }

    private void connectedExternalMicAgain(int message) {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onConnectedExternalMic(message);
        }
    }

    private void hide() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onHide();
        }
    }

    /**
     * Makes the same onHide call as hide, but is reached only as the first step of the edit-mode
     * timeout.
     */
    private void hideOnTimeout() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onHide();
        }
    }

    private void refreshSeekTimeout() {
        LiveMediaControllerViewModel viewModel = mediaControllerViewModel;
        if (viewModel != null) {
            viewModel.onRefreshSeekTimeout();
        }
    }

    /**
     * Both 1080p-to-720p codes end in this dispatcher call.
     */
    private void previewResolution1080pTo720p() {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onPreviewResolution1080pTo720pChanged();
        }
    }

    private void previewResolution1080pTo720pAgain() {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onPreviewResolution1080pTo720pChanged();
        }
    }

    /**
     * The reverse preview change has a single code and its own dispatcher method.
     */
    private void previewResolution720pTo1080p() {
        NaverSdkOverlayObjectDispatcherImpl dispatcher = overlayObjectDispatcher;
        if (dispatcher != null) {
            dispatcher.onPreviewResolution720pTo1080pChanged();
        }
    }

}
