/*
 * An abstract Android service that hosts numbered Session objects and drives them through commands
 * posted from static companion functions. Start, stop and message requests become Command objects
 * pushed into one shared PublishSubject, which each service instance subscribes to in onCreate and
 * consumes in handleCommand. Start commands are first parked in pendingCommands and are only fed
 * into that stream when onStartCommand receives one of the two known actions. The session map, the
 * bindings and the factory list live in the companion, so every instance and every static helper
 * sees the same state. When the last session is released, the service unbinds its clients and arms
 * a 500 ms timer that ends in stopSelf.
 */
package com.naver.prismplayer.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import androidx.annotation.CallSuper

import com.naver.prismplayer.Lifecycle
import com.naver.prismplayer.LifecycleObserver
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.addDisposable
import com.naver.prismplayer.utils.startForegroundServiceIfResolvable
import com.naver.prismplayer.utils.startServiceIfResolvable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

/**
 * PlaybackService
 *
 * Background 작업을 수행하는 서비스
 * 외부에서 요청된 해당 명령에 따라 Session을 관리하고
 * 생명주기를 추적해야 할때 사용할 수 있습니다.
 *
 */

abstract class PlaybackService : Service() {

    companion object {
        const val TAG = "PlaybackService"
        private const val ACTION_START = "com.naver.prismplayer.playbackservice.ACTION_START"
        /**
         * Sentinel session id: hasSession treats it as "any session exists", COMMAND_STOP releases
         * every session with it, and COMMAND_MESSAGE broadcasts to all sessions.
         */
        const val SESSION_ID_ALL = -2147483537

        /**
         * Bundle key read by enqueueStart; when it is true, the service is launched through the
         * foreground-service start helper instead of the plain one.
         */
        const val EXTRA_START_FOREGROUND = "MSG_EXTRA_START_FOREGROUND"
        /**
         * Bundle key naming a concrete service class; when non-empty, both start intents are
         * pointed at that class in the caller's package.
         */
        const val EXTRA_CLASS_NAME = "MSG_EXTRA_CLASS_NAME"

        /**
         * Action of the first intent enqueueStart tries, and one of the two actions that make
         * onStartCommand flush pending starts.
         */
        const val SERVICE_INTERFACE = "com.naver.prismplayer.service.PlaybackService"
        private const val COMMAND_START = 1
        private const val COMMAND_STOP = 2
        private const val COMMAND_MESSAGE = 3

        /**
         * Process-wide registry of live sessions by id; every service instance reads and writes
         * this same map.
         */
        private var sessions: MutableMap<Int, Session> = mutableMapOf()
        /**
         * Start commands waiting for onStartCommand, keyed by id, so a second start for the same
         * id before the flush replaces the first.
         */
        private val pendingCommands = mutableMapOf<Int, Command>()
        /**
         * Binding per session id created by startWithBind; an existing entry, connected or not,
         * makes later startWithBind calls for that id skip binding.
         */
        private val boundMap = ConcurrentHashMap<Int, ServiceBinding>()
        /**
         * Carries every Command to handleCommand of each subscribed instance; as a PublishSubject
         * it drops items posted while no instance is subscribed.
         */
        private val pipeline = PublishSubject.create<Command>()

        /**
         * Tried in registration order by createSessionFromFactories; the first factory returning a
         * non-null Session wins.
         */
        private var factories: MutableList<Session.SessionFactory> = mutableListOf()

        /**
         * Session 시작
         *
         * 1. 서비스 실행 명령
         * 2. 서비스가 시작되면 미리 등록된 [Session.SessionFactory]에서 Session을 생성하여 시작
         * 3. SessionFactory에서 Session이 생성되지 않았을때 (null) [createSession] 호출
         *
         * @param context
         * @param id 생성된 세션에 대한 구분자
         * @param bundle PlayService의 입력값
         * @param callback 해당 서비스에 대한 최종 이벤트
         */
        @JvmOverloads
        @JvmStatic
        fun startWithBundleAndCallback(context: Context, id: Int, bundle: Bundle? = null, callback: StopCallback)
                : Runnable = enqueueStart(context, id, CancelFlag(), bundle, callback)

        /**
         * Session 시작
         *
         * 1. 서비스 실행 명령
         * 2. 서비스가 시작되면 미리 등록된 [Session.SessionFactory]에서 Session을 생성하여 시작
         * 3. SessionFactory에서 Session이 생성되지 않았을때 (null) [createSession] 호출
         *
         * @param context
         * @param id 생성된 세션에 대한 구분자
         * @param callback 세션이 생성된 후 호출되는 콜백
         */
        @JvmOverloads
        @JvmStatic
        fun startWithCallback(context: Context, id: Int, callback: StopCallback)
                = startWithBundleAndCallback(context, id, null, callback)

        /**
         * Service를 바인딩
         *
         * 1. Service 바인딩
         * 2. 바인딩되면 Session 시작 요청
         */
        @JvmOverloads
        @JvmStatic
        fun startWithClass(context: Context, id: Int, clazz: Class<*>): Runnable
                = startWithBind(context, id, clazz, null, null)

        /**
         * Service를 바인딩
         *
         * 1. Service 바인딩
         * 2. 바인딩되면 Session 시작 요청
         */
        @JvmOverloads
        @JvmStatic
        fun startWithClassAndBundle(context: Context, id: Int, clazz: Class<*>, bundle: Bundle? = null): Runnable
                = startWithBind(context, id, clazz, bundle, null)

        /**
         * Service를 바인딩
         *
         * 1. Service 바인딩
         * 2. 바인딩되면 Session 시작 요청
         */
        @JvmOverloads
        @JvmStatic
        fun startWithBind(context: Context, id: Int, clazz: Class<*>, bundle: Bundle? = null
                            , callback: ((Int, Exception?) -> Unit)? = null): Runnable {
            // The returned Runnable cancels the start: run before the bind callback, it suppresses
            // enqueueing; run before handleCommand, it makes the start skip.
            val flag = CancelFlag()
            // Only the first call for an id binds; a second call for the same id, even while the
            // first connection is still pending, goes straight to enqueueStart.
            if(boundMap[id] == null) {
                val binding = ServiceBinding(WeakReference(context.applicationContext))
                boundMap[id] = binding
                // The caller's context is held weakly for the deferred start, with the application
                // context kept as a fallback if it is collected before the connection arrives.
                val contextRef = WeakReference(context)
                val appContext = context.applicationContext
                // This lambda runs when onServiceConnected flips bound from false to true.
                binding.bind(clazz) {
                    if(!flag.isCancelled) {
                        enqueueStart(contextRef.get() ?: appContext, id, flag, bundle, callback?.wrapCallback())
                    } else if(!hasAnySession()) {
                        boundMap.remove(id)?.unbind()
                    }
                }
            } else {
                // A binding for this id already exists, so only the start request is issued.
                enqueueStart(context, id, flag, bundle, callback?.wrapCallback())
            }

            return flag
        }

        /** Session을 즉시 중지 */
        @JvmOverloads
        @JvmStatic
        fun stopSessionNow(context: Context, id: Int) {
            stopSessionWithLegacyCallback(context, id)
        }

        /** Session을 keepAliveMs 이후 중지 */
        @JvmOverloads
        @JvmStatic
        fun stopSessionDelayed(context: Context, id: Int, keepAliveMs: Long) {
            stopSessionWithLegacyCallback(context, id, keepAliveMs)
        }

        /** Session을 keepAliveMs 이후 중지 */
        @JvmOverloads
        @JvmStatic
        fun stopSessionDelayedWithBundle(context: Context, id: Int, keepAliveMs: Long, bundle: Bundle? = null) {
            stopSessionWithLegacyCallback(context, id, keepAliveMs, bundle)
        }

        /** Session을 keepAliveMs 이후 중지 */
        @JvmOverloads
        @JvmStatic
        fun stopSessionDelayedWithCallback(context: Context, id: Int, keepAliveMs: Long, callback: StopCallback) {
            stopSessionWithBundleAndCallback(context, id, keepAliveMs, null, callback)
        }

        /** Session을 중지 */
        @JvmOverloads
        @JvmStatic
        fun stopSessionWithCallback(context: Context, id: Int, callback: StopCallback) {
            stopSessionWithBundleAndCallback(context, id, 0, null, callback)
        }

        /** Session을 중지 */
        @JvmOverloads
        @JvmStatic
        fun stopSessionWithBundleAndCallback(context: Context, id: Int, keepAliveMs: Long = 0, bundle: Bundle? = null, callback: StopCallback) {
            // The check and the post happen together inside runOnMainThread; a stop for an id with
            // no session is dropped, and its callback is never called.
            Schedulers.runOnMainThread {
                if (hasSession(id)) {
                    val weakCtx= WeakReference(context)
                    pipeline.onNext(Command(weakCtx, COMMAND_STOP, id, keepAliveMs
                            , extra = bundle, callback = callback))
                }
            }
        }

        /** Session을 중지 */
        @JvmOverloads
        @JvmStatic
        fun stopSessionWithLegacyCallback(context: Context, id: Int, keepAliveMs: Long = 0
                                         , bundle: Bundle? = null, callback: ((Int, Exception?) -> Unit)? = null) {
            // Same flow as stopSessionWithBundleAndCallback, with the optional lambda wrapped into
            // a StopCallback; with SESSION_ID_ALL the check passes whenever any session exists.
            Schedulers.runOnMainThread {
                if (hasSession(id)) {
                    val weakCtx= WeakReference(context)
                    pipeline.onNext(Command(weakCtx, COMMAND_STOP, id, keepAliveMs
                            , extra = bundle, callback = callback?.wrapCallback()))
                }
            }
        }

        /** 등록된 모든 Session 중지 */
        @JvmStatic
        fun stopAllSessions(context: Context)
                = stopSessionWithLegacyCallback(context, id = SESSION_ID_ALL)

        /**
         * Adapts a Kotlin lambda to StopCallback, forwarding the id and the exception unchanged.
         */
        private fun ((Int, Exception?) -> Unit).wrapCallback()
                = StopCallback { id, exception ->
            this(id, exception)
        }

        /**
         * Evaluates the predicate against the shared session map; with no sessions the result is
         * false.
         */
        fun anySession(predicate: (Session) -> Boolean): Boolean = sessions.values.any(predicate)

        /**
         * Counts only bindings whose connection is live; a binding still waiting for
         * onServiceConnected does not count.
         */
        private fun hasBoundSession(): Boolean = boundMap.values.any { it.bound }

        /**
         * Used by releaseSession to decide whether a single binding can be dropped while others
         * stay.
         */
        private fun countBoundSession(): Int = boundMap.values.count { it.bound }

        /** 등록된 Session 존재 여부 확인 */
        @JvmOverloads
        @JvmStatic
        fun hasAnySession(): Boolean = hasSession(SESSION_ID_ALL)

        /** Session 존재 여부 확인 */
        @JvmOverloads
        @JvmStatic
        fun hasSession(id: Int = SESSION_ID_ALL): Boolean = if (id == SESSION_ID_ALL) {
			// For the sentinel the answer is whether any session exists at all.
			sessions.isNotEmpty()
		} else {
			sessions.containsKey(id)
		}

        /** [Session] 생성을 위해 사용하는 Factory 등록 */
        fun registerSessionFactory(factory: Session.SessionFactory) {
            // Factories are never removed, and registering the same factory twice adds it twice.
            factories.add(factory)
        }

        /** 등록된 Session 전체로 메시지 전송 */
        @JvmOverloads
        @JvmStatic
        fun sendGlobalMessage(context: Context, msg: Int)
                = sendGlobalMessageWithExtra(context, msg, null)

        /** 등록된 Session 전체로 메시지 전송 (파라미터 포함) */
        @JvmOverloads
        @JvmStatic
        fun sendGlobalMessageWithExtra(context: Context, msg: Int, bundle: Bundle? = null) {
            // Broadcast is a normal message addressed to the sentinel id.
            sendMessage(context, SESSION_ID_ALL, msg, bundle)
        }

        /** 해당 Session으로 메시지 전송 */
        @JvmOverloads
        @JvmStatic
        fun sendSessionMessage(context: Context, id: Int, msg: Int)
                = sendMessage(context, id, msg, null)

        /** 해당 Session으로 메시지 전송 */
        @JvmOverloads
        @JvmStatic
        fun sendMessage(context: Context, id: Int, msg: Int, bundle: Bundle? = null) {
            // Unlike stop, no session check happens here; handleCommand ignores ids that have no
            // session.
            Schedulers.runOnMainThread {
                pipeline.onNext(Command(WeakReference(context), COMMAND_MESSAGE, id, msg = msg, extra = bundle))
            }
        }

        /** PlaybackService를 시작 */
        fun startWithLegacyCallback(context: Context, id: Int, bundle: Bundle? = null, callback: (Int, Exception?) -> Unit)
                = startWithBundleAndCallback(context, id, bundle, StopCallback(callback))

        private fun enqueueStart(context: Context, id: Int, flag: CancelFlag, bundle: Bundle?, callback: StopCallback?): Runnable {
            // Stored before the service is started, because onStartCommand drains pendingCommands
            // into the pipeline.
            pendingCommands[id] = Command(WeakReference(context), COMMAND_START, id
                    , extra = bundle, callback = callback, cancelable = flag)
            val name = bundle?.getString(EXTRA_CLASS_NAME)
            val intent = Intent(SERVICE_INTERFACE).setPackage(context.packageName)
            val startIntent = Intent(ACTION_START).setPackage(context.packageName)
            // Without a class name, the intents carry only an action and the package, so
            // resolution goes through the manifest intent filters.
            if (!name.isNullOrEmpty()) {
                intent.setClassName(context, name)
                startIntent.setClassName(context, name)
            }

            // A missing key or a missing bundle means a plain start.
            val isStartForeground = bundle?.getBoolean(EXTRA_START_FOREGROUND) ?: false
            // SERVICE_INTERFACE is tried first; ACTION_START is tried only if the first helper
            // returned false.
            val started = if (isStartForeground) {
                context.startForegroundServiceIfResolvable(intent)
                        || context.startForegroundServiceIfResolvable(startIntent)
            } else {
                context.startServiceIfResolvable(intent)
                        || context.startServiceIfResolvable(startIntent)
            }
            // When neither intent resolved, the callback gets an IllegalStateException
            // immediately, while the command stays queued in pendingCommands.
            if (!started) {
                callback?.onResult(id, IllegalStateException("`$SERVICE_INTERFACE` is not declared in AndroidManifest!"))
            }
            return flag
        }

        /**
         * Cancellation token handed back to callers; running it just sets isCancelled, which the
         * bind callback and handleCommand read.
         */
        private class CancelFlag : Runnable {
            var isCancelled = false
            override fun run() {
                isCancelled = true
            }
        }

        /**
         * One request on the pipeline: what picks the branch, keepAliveMs and extra feed stops,
         * msg feeds messages, and cancelable is set only for starts. Context is weak;
         * handleCommand checks it only before reporting a successful start.
         */
        private data class Command(val context: WeakReference<Context>,
                           val what: Int,
                           val sessionId: Int,
                           val keepAliveMs: Long = 0,
                           val msg: Int = 0,
                           val extra: Bundle? = null,
                           val callback: StopCallback? = null,
                           val cancelable: CancelFlag? = null)

        /**
         * ServiceConnection for one session id; it runs its onSuccess each time bound changes from
         * false to true.
         */
        private class ServiceBinding(private val contextRef: WeakReference<Context>) : ServiceConnection {
            private var onSuccess: (() -> Unit)? = null

            /**
             * Reads and writes of bound are synchronized on this binding object.
             */
            @get:Synchronized
            @set:Synchronized
            var bound : Boolean by Delegates.observable(false) {
                // The observer runs on every assignment but invokes onSuccess only on a
                // false-to-true change, so a reconnect after onServiceDisconnected runs it again
                // unless unbind cleared it.
                _, old, new ->
                if (old != new) {
                    if (new) {
                        onSuccess?.invoke()
                    }
                }
            }
                private set

            /**
             * The bind request is sent only when not yet bound and the context is still alive; the
             * result is true while a connection is pending. onSuccess is replaced in every case.
             */
            fun bind(clazz: Class<*>, onSuccess: () -> Unit): Boolean {
                this.onSuccess = onSuccess
                if (!bound && !contextRef.isReferenceDestroyed()) {
                    contextRef.get()?.bindService(Intent(contextRef.get(), clazz), this, Context.BIND_AUTO_CREATE)
                }
                return !bound
            }

            /**
             * Returns the previous bound state; onSuccess is cleared first so a late connection
             * starts nothing, and unbindService is called only when a connection was live.
             */
            fun unbind(): Boolean {
                val isBound = bound
                onSuccess = null
                if (bound) {
                    bound = false
                    if(!contextRef.isReferenceDestroyed()) {
                        contextRef.get()?.unbindService(this)
                    }
                }
                return isBound
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                bound = true
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                bound = false
            }
        }
    }

    /**
     * Session 완료 콜백
     */
    fun interface StopCallback {
        /**
         * 완료 호출
         * @param id  Session 구분자
         * @param exception 오류
         */
        fun onResult(id: Int, exception: Exception?)
    }

    /**
     * Session
     *
     * 실제 서비스에서 구동되는 프로세스를 컨트롤하기 위한 클래스
     * [PlaybackService] 외부에서 Session을 호출 하려면
     * [PlaybackService.startWithClassAndBundle]같이 startWith함수를 호출해야 합니다.
     * 하나의 Session은 식별자 [sessionId]가 필요합니다.
     *
     * @property service 세션 생성을 관리하는 [PlaybackService]
     * @property sessionId 생성된 세션을 식별하는 ID
     */
    abstract class Session(val service: PlaybackService, val sessionId: Int) {

        companion object {
            private const val TAG = "PlaybackService.Session"
        }

        /**
         * Id passed to the last startForeground2, or null when this session holds no foreground
         * notification; isForeground and notificationId both derive from it.
         */
        private var foregroundId: Int? = null
        /** Session을 초기화 했는지 결과 */
		abstract fun isInitialized(): Boolean
        protected val notificationId: Int?
			get() = this.foregroundId

        val isForeground: Boolean
			get() = this.foregroundId != null

        /**
         * Application context taken from the owning service at construction.
         */
        protected val appContext: Context = service.applicationContext

        /**
         * onRelease
         * <br><br>
         * PlaybackService의 [releaseSession] 요청이 발생 하면 호출된다.
         * @param keepAliveMs 세션을 지속 할 시간
         * @param bundle 사용자가 요청한 Service에 넘겨줄 파라미터 값
         */
        abstract fun onRelease(keepAliveMs: Long, bundle: Bundle?)

        /**
         * onConfigurationChanged
         * <br><br>
         * PlaybackService의 [onConfigurationChanged]가 발생 하면 호출된다.
         */
        open fun onConfigurationChanged2(newConfig: Configuration?) {
        }

        open fun onMessage(msg: Int, extra: Bundle?) {
        }

        open fun onLifecycle(lifecycle: Lifecycle) {
        }

        /** 알림을 포그라운드로 표시하고 해당 id를 기억 */
        @CallSuper
        protected fun startForeground2(id: Int, notification: Notification) {
            Logger.error(TAG, "startForeground id - $id")
            // A session already in foreground first stops (and removes) its previous notification,
            // so each session holds at most one foreground id.
            if (isForeground) {
                stopForeground2()
            }
            service.requestStartForeground(id, notification)
            this.foregroundId = id
        }

        /** 기억한 id의 포그라운드 알림을 중지 */
        @CallSuper
        protected fun stopForeground2(removeNotification: Boolean = true) {
            // foregroundId is cleared before the service is asked to stop, so isForeground is
            // already false during requestStopForeground.
            if (isForeground) {
                foregroundId?.let { id ->
                    Logger.error(TAG, "stopForeground id - $foregroundId")
                    foregroundId = null
                    service.requestStopForeground(id, removeNotification)
                }
            }
        }

        protected fun stopSession() {
            // Stopping from inside a session goes through the same stop path as an external
            // caller, keyed by this sessionId.
            stopSessionWithLegacyCallback(this.service, this.sessionId)
        }

        /**
         * Session이 활성화 되었는지 결과를 return
         *
         * @return bool
         */
        open fun isActive(): Boolean = false

        /**
         * Whether this session's foreground notification keeps the app's playback from counting as
         * background playback (BackgroundPlaybackDetector); a session may turn it off.
         */
        open val isForegroundRequired: Boolean
            get() = true

        /**
         * Session 생성을 위해 사용하는 Factory
         */
        interface SessionFactory {

            /**
             * Session 생성
             *
             * @param service [PlaybackService] 인스턴스
             * @param id 생성된 세션에 대한 구분자
             * @param bundle PlayService의 입력값
             */
            fun createSession(service: PlaybackService, id: Int, bundle: Bundle?): Session?

        }

        /** Session 액션 정보 */
        data class SessionAction @JvmOverloads constructor(val type: Int,
                                 val title: String,
                                 val iconRes: Int = 0,
                                 val isEnabled: Boolean = true,
                                 val isShowInCompactView: Boolean = false,
                                 val remoteActionOnly: Boolean = false) {

            /**
             * Action type codes carried in SessionAction.type and under ACTION_TYPE_KEY.
             */
            companion object {
                const val ACTION_TYPE_KEY = "__ACTION_TYPE__"
                const val TYPE_PLAY = 0
                const val TYPE_PAUSE = 1
                const val TYPE_STOP = 2
                const val TYPE_NEXT = 3
                const val TYPE_PREVIOUS = 4
                const val TYPE_FAST_FORWARD = 5
                const val TYPE_REWIND = 6
                const val TYPE_SEEK = 7
                const val TYPE_REPEAT = 8
                const val TYPE_SHUFFLE = 10
                const val TYPE_CUSTOM = 999
                const val TYPE_EXTENDED = 1000
                const val TYPE_MEDIA_CLASS = 12
            }

            override fun toString(): String {
                return "Action(type=$type, title=$title, iconRes=$iconRes, isEnabled=$isEnabled, isShowInCompactView=$isShowInCompactView, remoteActionOnly=$remoteActionOnly)"
            }
        }
    }

    /**
     * Fallback used when no registered factory returns a session.
     */
    abstract fun createSession(id: Int, bundle: Bundle?): Session

    /**
     * Holds the subscriptions made in onCreate, cleared in onDestroy.
     */
    private val lifecycleDisposables = CompositeDisposable()
    /**
     * Holds only the idle-shutdown timer; cleared when a session is created and before a new timer
     * is armed.
     */
    private val sessionDisposables = CompositeDisposable()
    private val binder: Binder = LocalBinder()

    /**
     * Lets in-process clients reach the service instance directly from the binder.
     */
    inner class LocalBinder : Binder() {
        val service: PlaybackService
            get() = this@PlaybackService
    }

    /**
     * Every bind receives the same LocalBinder.
     */
    override fun onBind(intent: Intent?) = binder

    /**
     * Forwards the change to every session in the shared map.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 등록된 세션 개별 처리
        sessions.forEach { (_, session) ->
            session.onConfigurationChanged2(newConfig)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.error(TAG, "onCreate : ${this@PlaybackService::class.java.simpleName}")
        // Lifecycle changes are fanned out to all sessions through onLifecycleChanged.
        lifecycleDisposables.addDisposable(LifecycleObserver.lifecycleChanges.subscribe { this.onLifecycleChanged(it) })
        // From here on this instance handles every posted command; items posted before subscribing
        // are lost, except starts held in pendingCommands.
        lifecycleDisposables.addDisposable(pipeline.subscribe { this.handleCommand(it) })
    }

    override fun onDestroy() {
        Logger.error(TAG, "onDestroy : ${this@PlaybackService::class.java.simpleName}")
        // Order: drop foreground, release sessions (which may unbind or call stopSelf), cancel the
        // idle timer, then drop the subscriptions.
        stopForeground(true)
        releaseAllSessions()
        sessionDisposables.clear()
        lifecycleDisposables.clear()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            return START_NOT_STICKY
        }
        // Intents without an action are ignored.
        if (intent.action == null) {
            return START_NOT_STICKY
        }
        Logger.error(TAG, "onStartCommand: action = ${intent.action}")
        // Both actions flush all pending starts, whatever class or id the intent carried, then the
        // queue is cleared.
        when (intent.action) {
            SERVICE_INTERFACE, ACTION_START -> {
                pendingCommands.values.forEach {
                    pipeline.onNext(it)
                }
                pendingCommands.clear()
            }
        }

        // START_NOT_STICKY on every path, so the system does not recreate the service just to
        // redeliver a null intent.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.error(TAG, "onTaskRemoved")
        // Removing the task releases all sessions, then stops foreground state and the service.
        releaseAllSessions()

        // foreground service 종료 필요

        stopForeground(true)
        stopSelf()

        super.onTaskRemoved(rootIntent)
    }

    /**
     * Calls onRelease with no keep-alive on matching sessions but leaves them in the sessions map.
     */
    protected fun stopSessionsWhere(predicate: (Int, Session) -> Boolean) {
        sessions.filter { (id, session) -> predicate(id, session) }.forEach { (_, session) ->
            session.onRelease(0, null)
        }
    }

    /**
     * When hasActiveServices on the session map is true, the notification is only posted;
     * otherwise the service itself goes foreground, with the media playback type on Android Q and
     * later.
     */
    fun requestStartForeground(id: Int, notification: Notification) {
        if (sessions.hasActiveServices()) {
            Logger.error(TAG, "requestStartForeground - notify notification $id")
            (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.notify(id, notification)
        } else {
            Logger.error(TAG, "requestStartForeground - startForeground $id")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            } else {
                startForeground(id, notification)
            }
        }
    }

    /**
     * Mirror of requestStartForeground: either cancel the notification or leave foreground state.
     */
    fun requestStopForeground(id: Int, removeNotification: Boolean = true) {
        if (sessions.hasActiveServices()) {
            Logger.error(TAG, "requestStopForeground - cancel notification $id")
            (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(id)
        } else {
            Logger.error(TAG, "requestStopForeground - stopForeground $id")
            // STOP_FOREGROUND_DETACH keeps the notification visible after foreground state ends.
            stopForeground(if (removeNotification) Service.STOP_FOREGROUND_REMOVE else Service.STOP_FOREGROUND_DETACH)
        }
    }

    private fun createSessionFromFactories(id: Int, extra: Bundle?): Session {
        for(it in factories) {
            // First non-null result returns at once; later factories are not asked.
            it.createSession(this, id, extra)?.let { return it }
        }
        // Reached only when every factory returned null or none is registered.
        return createSession(id, extra)
    }

    private fun dispatchLifecycle(lifecycle: Lifecycle) {
        sessions.forEach { (_, session) ->
            session.onLifecycle(lifecycle)
        }
    }

    private fun onLifecycleChanged(lifecycle: Lifecycle) {
        dispatchLifecycle(lifecycle)
    }

    private fun handleCommand(command: Command) {
        var newSession: Session? = null
        when (command.what) {
            COMMAND_START -> {
                Logger.debug(TAG, "COMMAND_START: #${command.sessionId}")
                // A duplicate start is dropped without invoking its callback.
                if (sessions.containsKey(command.sessionId)) {
                    Logger.error(TAG, "start() - Already exist session. skip.")
                    return
                }
                // A start cancelled through the returned Runnable is dropped here, also without a
                // callback.
                if(command.cancelable?.isCancelled == true) {
                    Logger.error(TAG, "start() - canceled.")
                    return
                }
                try {
                    newSession = createSessionFromFactories(command.sessionId, command.extra).also {
                        Logger.error(TAG, "createSession = ${it::class.java.simpleName}")
                        sessions[command.sessionId] = it
                        // Creating a session cancels any idle-shutdown timer armed when the
                        // previous last session was released.
                        sessionDisposables.clear()
                    }
                } catch(e: Exception) {
                    // Creation errors go to the callback; without one, the exception is rethrown
                    // inside a subscriber that has no error handler, so RxJava routes it to its
                    // global error handler.
                    command.callback?.onResult(command.sessionId, e) ?: throw e
                    return
                }

                // A session that reports isInitialized false is released. Its callback still gets
                // an IllegalStateException in every case.
                if(newSession.isInitialized()) {
                    // Success is reported only while the caller's context is still alive; the
                    // session then receives the current lifecycle immediately.
                    if(!command.context.isReferenceDestroyed()) {
                        command.callback?.onResult(command.sessionId, null)
                    }
                    newSession.onLifecycle(LifecycleObserver.lifecycle)
                } else {
                    // A session that failed to initialize is released at once, which may arm the
                    // idle-shutdown timer if it was the only one.
                    releaseSession(command.sessionId, 0, null)
                    command.callback?.onResult(command.sessionId, IllegalStateException("Session initialize failed"))
                }
            }
            COMMAND_STOP -> {
                Logger.debug(TAG, "COMMAND_STOP: #${command.sessionId} keepAlive=${command.keepAliveMs}")
                // The callback is invoked with null in both cases, even if the id had no session
                // by now.
                if (command.sessionId == SESSION_ID_ALL) {
                    releaseAllSessions()
                } else {
                    releaseSession(command.sessionId, command.keepAliveMs, command.extra)
                }
                command.callback?.onResult(command.sessionId, null)
            }
            COMMAND_MESSAGE -> {
                Logger.debug(TAG, "COMMAND_MESSAGE: #${command.sessionId}")
                // With the sentinel, every session gets the message; otherwise only the matching
                // one.
                if (command.sessionId == SESSION_ID_ALL) {
                    sessions.values.forEach {
                        it.onMessage(command.msg, command.extra)
                    }
                } else {
                    sessions[command.sessionId]?.onMessage(command.msg, command.extra)
                }
            }
        }
    }

    private fun releaseBoundSessions() {
        // Every binding is unbound and the map emptied, so later startWithBind calls bind afresh.
        boundMap.values.forEach(ServiceBinding::unbind)
        boundMap.clear()
    }

    /**
     * Each session gets onRelease with no keep-alive. Afterwards, if any connection is live, all
     * bindings are dropped; otherwise the service stops itself.
     */
    private fun releaseAllSessions() {
        Logger.error(TAG, "releaseAllSession")
        sessions.forEach { (_, session) ->
            session.onRelease(0, null)
        }
        sessions.clear()
        if (hasBoundSession()) {
            releaseBoundSessions()
        } else {
            stopSelf()
        }
    }

    /**
     * Example: with ids 1 and 2 both bound, releasing 1 unbinds 1 because the count is 2;
     * releasing 2 then leaves it bound (count 1), but the map is now empty, so
     * releaseBoundSessions unbinds it and a 500 ms timer is armed.
     */
    private fun releaseSession(id: Int, keepAliveMs: Long, bundle: Bundle?) {
        Logger.error(TAG, "releaseSession")
        val session = sessions.remove(id)
        if (session != null) {
            session.onRelease(keepAliveMs, bundle)
            if(countBoundSession() > 1) {
                boundMap.remove(id)?.unbind()
            }
            if (sessions.isEmpty()) {
                if (hasBoundSession()) {
                    releaseBoundSessions()
                }
                sessionDisposables.clear()
                // The timer fires on the main thread; a new session created within the 500 ms
                // clears sessionDisposables and cancels it.
                sessionDisposables.addDisposable(Single.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .doOnSuccess(::onSessionTimeout)
                        .subscribe())
            }
        }
    }

    /**
     * Runs when the idle timer fires and stops this service.
     */
    private fun onSessionTimeout(/* ignored */ l: Long) {
        Logger.error(TAG, "All session removed. Kill service.")
        stopSelf()
    }
}
