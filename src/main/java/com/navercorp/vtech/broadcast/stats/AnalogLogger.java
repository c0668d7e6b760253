/*
 * Collects broadcast statistics and hands them to the configured Printer through one process-wide
 * instance created by initialize and torn down by release. beginStreaming fills the shared quality
 * stats record, publishes it and starts a 10-second health-check timer whose supplier-built logs
 * join a live-log buffer. addLiveLog publishes that buffer once 60 seconds have passed since the
 * last publish, and endStreaming stamps the end time and publishes a final record. Each publish
 * pushes the record into a UnicastSubject whose single subscriber prints it and drops print
 * errors. Policy stats are printed only when the client reports no earlier posting or one made on
 * a lower Android SDK level, and release waits on a latch for the streams to finish.
 */
package com.navercorp.vtech.broadcast.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.navercorp.vtech.broadcast.stats.model.BroadcastPolicyStats;
import com.navercorp.vtech.broadcast.stats.model.BroadcastQualityStats;
import com.navercorp.vtech.broadcast.stats.model.BwEstimationStats;
import com.navercorp.vtech.broadcast.stats.model.LiveLog;
import com.navercorp.vtech.broadcast.stats.sysinfo.NetworkInfo;
import com.navercorp.vtech.livesdk.core.DefaultSchedulers;
import com.navercorp.vtech.livesdk.core.DeviceInfoCollector;
import com.navercorp.vtech.livesdk.core.LiveLogBuffer;
import com.navercorp.vtech.livesdk.core.QualityStatsHolder;
import com.navercorp.vtech.livesdk.core.SchedulerProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.UnicastSubject;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import function.LogFunction;

public class AnalogLogger {

    /**
     * Set by doInitialize only while null and reset to null at the end of release; the static
     * entry points read it through getInstance.
     */
    public static AnalogLogger instance;

    public final ActivityManager activityManager;
    public final CameraManager cameraManager;
    public final ConnectivityManager connectivityManager;
    public final TelephonyManager telephonyManager;
    public final WindowManager windowManager;
    public final DeviceInfoCollector statsSetter;
    public final QualityStatsHolder statsHolder;
    /**
     * Gets deviceId and sid at initialization and is handed to collectStatsAsync when policy
     * reporting starts.
     */
    public final BroadcastPolicyStats.Builder policyStatsBuilder = new BroadcastPolicyStats.Builder();
    public final SchedulerProvider scheduler;

    /**
     * A UnicastSubject allows only one subscriber, the one made in the constructor; every
     * publishStats pushes the same qualityStats object, not a copy.
     */
    public final UnicastSubject<BroadcastQualityStats> statsSubject = UnicastSubject.create();

    /**
     * Counted down once per finished stream; it starts at 1 for the quality stream and is replaced
     * by a latch of 2 when policy reporting starts.
     */
    public CountDownLatch latch = new CountDownLatch(1);
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Millisecond time of the last publish; -1 while not streaming.
     */
    public long lastLogTime = -1;
    public boolean streaming = false;

    public final Object healthCheckStateLock = new Object();
    @GuardedBy("mHealthCheckStateLock")
    public LogFunction<LiveLog.Builder, LiveLog> healthCheckLogSupplier = null;
    @NonNull
    public Disposable healthCheckDisposable = Disposable.disposed();
    @GuardedBy("mHealthCheckStateLock")
    public boolean healthCheckActive = false;

    public AnalogConfiguration configuration;
    public Printer printer;

    public static void initialize(Context context,
                                  AnalogConfiguration configuration) {
        doInitialize(context, configuration, DefaultSchedulers.INSTANCE);
    }

    /**
     * Looks up the system services used later for device and network info and takes the printer
     * from the configuration.
     */
    public AnalogLogger(Context context,
                        AnalogConfiguration configuration,
                        SchedulerProvider scheduler) {

        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        this.configuration = configuration;
        this.printer = configuration.printer;
        this.statsSetter = DeviceInfoCollector.INSTANCE;
        this.statsHolder = new QualityStatsHolder();
        this.scheduler = scheduler;

        // Subscribes at construction; flatMapCompletable with delayErrors true, together with
        // printQualityStats turning failures into completion, keeps the stream alive across failed
        // prints until release completes the subject.
        disposables.add(
                statsSubject
                        .flatMapCompletable(this::printQualityStats, true)
                        .subscribe(
                                this::onStatsStreamComplete,
                                this::onStatsStreamError
                        )
        );
    }


    @VisibleForTesting
    public static void initialize(Context context,
                                  AnalogConfiguration configuration,
                                  SchedulerProvider scheduler) {
        doInitialize(context, configuration, scheduler);
    }

    /**
     * NetworkInfo.initialize runs on every call, but while an instance exists a later call keeps
     * it and ignores the new configuration and scheduler. The printer is initialized and the ids
     * are copied into both stats records before any streaming can start.
     */
    public static void doInitialize(Context context,
                                    AnalogConfiguration configuration,
                                    SchedulerProvider scheduler) {
        NetworkInfo.initialize(context);
        if (instance == null) {
            instance = new AnalogLogger(context, configuration, scheduler);
            instance.printer.init();
            instance.statsHolder.liveLogBuffer = new LiveLogBuffer();
            instance.policyStatsBuilder.setDeviceId(instance.configuration.deviceId);
            instance.statsHolder.qualityStats.setDeviceId(instance.configuration.deviceId);
            instance.policyStatsBuilder.setSid(instance.configuration.serviceId);
            instance.statsHolder.qualityStats.setSid(instance.configuration.serviceId);
        }
    }

    public static AnalogLogger getInstance() {
        return instance == null ? null : instance;
    }

    /**
     * @return true if initialized. false otherwise.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    public static boolean isStreaming() {
        AnalogLogger instance = getInstance();
        return instance != null && instance.streaming;
    }

    /**
     * 방송을 시작을 알리고 방송품질통계 송신을 시작합니다<br>
     *
     * @param content               방송할 콘텐츠 정보입니다.
     * @param rtmpUri               RTMP Publish 를 위한 URI입니다.
     * @param rtmpPublisherVer      RTMP Publisher Version 입니다.
     * @param abpPolicy             적용할 ABP 정책 값입니다.
     * @param healthCheckLogSupplier 헬스 체크 주기마다 호출되는 콜백입니다.
     */
    public static void beginStreaming(final AnalogContent content,
                                      final Uri rtmpUri,
                                      final String rtmpPublisherVer,
                                      final String abpPolicy,
                                      @NonNull LogFunction<LiveLog.Builder, LiveLog> healthCheckLogSupplier) {
        final AnalogLogger instance = getInstance();
        // Returns without effect when not initialized or already streaming, so a second begin does
        // not restart the timer or overwrite the begin time.
        if (instance == null || isStreaming()) {
            return;
        }
        // For example, a last posting at SDK 30 on a device now at 33 triggers policy reporting,
        // while a last posting at 33 does not.
        Integer lastPostedAndroidSdkInt = instance.configuration.client.getAndroidSdkIntOnLastPolicyStatsPosting();
        if (lastPostedAndroidSdkInt == null || lastPostedAndroidSdkInt < Build.VERSION.SDK_INT) {
            instance.startPolicyStatsReporting();
        }
        instance.statsHolder.qualityStats.setRtmpHost(rtmpUri.getHost());
        if (content.isLipStream()) {
            // The stream key, the URI's last path segment, is set only for LIP streams.
            instance.statsHolder.qualityStats.setRtmpStreamKey(rtmpUri.getLastPathSegment());
        }
        BroadcastQualityStats qualityStats = instance.statsHolder.qualityStats;
        qualityStats.setOsVer("Android " + Build.VERSION.RELEASE);
        qualityStats.setAppVer(instance.configuration.appVersion);
        qualityStats.setSdkVer("1.3.6.17");
        qualityStats.setRtmpPublisherVer(rtmpPublisherVer);
        long startTimestamp = System.currentTimeMillis();
        ((LiveLogBuffer) instance.statsHolder.liveLogBuffer).logs.clear();
        qualityStats.setCid(content.getCid());
        qualityStats.setAbpPolicy(abpPolicy);
        qualityStats.setBeginTime(startTimestamp);
        qualityStats.setEndTime(null);
        // Publishes the start record under the statsHolder lock, the same lock addLiveLog holds;
        // the buffer was just cleared, so this record carries an empty log list.
        synchronized (instance.statsHolder) {
            instance.publishStats();
        }
        // Cleared only after the start record is published, so that record keeps any estimate
        // collected before begin.
        instance.statsHolder.qualityStats.setBwEstimationStats(null);
        // A null supplier throws here, after the start record went out but before the timer starts
        // and streaming is set.
        Objects.requireNonNull(healthCheckLogSupplier, "healthCheckLogSupplier must not be null");
        synchronized (instance.healthCheckStateLock) {
            instance.healthCheckLogSupplier = healthCheckLogSupplier;
        }
        instance.startHealthCheck();

        // The first periodic publish from addLiveLog therefore comes at least 60 s after the begin
        // time.
        instance.lastLogTime = startTimestamp;
        instance.streaming = true;
    }

    public static void collectEstimationBandWidth(long estimationTime, long durationInUs) {
        final AnalogLogger instance = getInstance();
        if (instance == null) {
            return;
        }
        // Works whether or not streaming; the estimate captures the current network and replaces
        // any earlier one, riding along with published records until begin or end clears it.
        BwEstimationStats stats = new BwEstimationStats(NetworkInfo.getCurrentNetwork(
                instance.connectivityManager, instance.telephonyManager));
        stats.setEstimationTime(durationInUs, estimationTime);
        instance.statsHolder.qualityStats.setBwEstimationStats(stats);
    }

    public static boolean logLiveLog(@NonNull LiveLog liveLog) {
        final AnalogLogger instance = getInstance();
        if (instance == null || !isStreaming()) {
            return false;
        }
        // Returns the buffer's add result, and false when not initialized or not streaming.
        return instance.addLiveLog(liveLog, System.currentTimeMillis());
    }

    public static void endStreaming() {
        final AnalogLogger instance = getInstance();
        if (instance == null || !isStreaming()) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        // The final record carries the end time and drains any buffered logs; the timer is stopped
        // only after this publish.
        instance.statsHolder.qualityStats.setEndTime(timestamp);
        instance.statsHolder.qualityStats.setBwEstimationStats(null);
        synchronized (instance.statsHolder) {
            instance.publishStats();
        }
        instance.stopHealthCheck();
        synchronized (instance.healthCheckStateLock) {
            instance.healthCheckLogSupplier = null;
        }
        instance.lastLogTime = -1;
        instance.streaming = false;
    }

    public static void pauseHealthCheckRepetition() {
        final AnalogLogger instance = getInstance();
        if (instance == null) {
            return;
        }
        // Pausing leaves streaming true and the supplier set, so resume can restart the timer
        // later.
        if (!instance.healthCheckDisposable.isDisposed()) {
            instance.stopHealthCheck();
        }
    }

    public static void resumeHealthCheckRepetition() {
        final AnalogLogger instance = getInstance();
        if (instance == null || !isStreaming()) {
            return;
        }
        // Starts a timer only when none is running, so repeated resumes do not create a second
        // interval.
        if (instance.healthCheckDisposable.isDisposed()) {
            instance.startHealthCheck();
        }
    }

    /**
     * 모든 방송품질통계를 송신후 AnalogLogger 사용을 종료합니다.
     */
    public static void release() {
        final AnalogLogger instance = getInstance();
        if (instance == null) {
            return;
        }
        // Stops the timer and empties the buffer without publishing it, then completes the subject
        // so its subscriber counts the latch down once pending prints end.
        instance.stopHealthCheck();
        synchronized (instance.healthCheckStateLock) {
            instance.healthCheckLogSupplier = null;
        }
        ((LiveLogBuffer) instance.statsHolder.liveLogBuffer).logs.clear();
        instance.statsSubject.onComplete();
        try {
            // Waits up to 3000 ms for the latch, which needs two counts if policy reporting ran;
            // an interrupt cuts the wait short and is ignored.
            instance.latch.await(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (final InterruptedException ignored) {
        }
        instance.printer.release();
        instance.disposables.dispose();
        // Clearing the singleton lets a later initialize build a fresh instance.
        AnalogLogger.instance = null;
    }

    public final void startPolicyStatsReporting() {
        // release 에서 정책통계 송신과 품질통계 스트림이 모두 끝날 때까지 대기
        latch = new CountDownLatch(2);
        // Collects device info on the computation scheduler, prints the resulting policy stats,
        // and on success tells the client through onPostPolicyStats; success and error each count
        // the latch down once.
        disposables.add(
                statsSetter
                        .collectStatsAsync(
                                activityManager,
                                windowManager,
                                cameraManager,
                                policyStatsBuilder
                        )
                        .subscribeOn(scheduler.computationScheduler())
                        .flatMapCompletable(printer::print)
                        .observeOn(scheduler.ioScheduler())
                        .subscribe(
                                this::onPolicyStatsComplete,
                                this::onPolicyStatsError
                        )
        );
    }

    /**
     * Callers here start it only when no timer should be running; the first tick comes 10 s after
     * the call, on the io scheduler.
     */
    public final void startHealthCheck() {
        synchronized (healthCheckStateLock) {
            this.healthCheckActive = true;
        }
        healthCheckDisposable = Observable
                .interval(10, TimeUnit.SECONDS, scheduler.ioScheduler())
                .subscribe(this::onHealthCheck);
    }

    /**
     * The flag is cleared under the lock before disposing, so a tick that checks after this point
     * builds no log.
     */
    public final void stopHealthCheck() {
        synchronized (healthCheckStateLock) {
            this.healthCheckActive = false;
        }
        healthCheckDisposable.dispose();
    }

    /**
     * Callers here hold the statsHolder lock; for example, 3 buffered logs go out as a 3-element
     * list and the next publish starts from an empty buffer.
     */
    public final void publishStats() {
        statsHolder.qualityStats.setLiveLogs(new ArrayList<>(((LiveLogBuffer) statsHolder.liveLogBuffer).logs));
        ((LiveLogBuffer) statsHolder.liveLogBuffer).logs.clear();
        statsSubject.onNext(statsHolder.qualityStats);
    }

    /**
     * Print errors are turned into completion, so a failed record is dropped and the stream still
     * ends through onStatsStreamComplete.
     */
    private CompletableSource printQualityStats(BroadcastQualityStats stats) throws Throwable {
        return printer.print(stats)
                .doOnComplete(() -> {
                })
                .onErrorResumeNext((throwable) -> io.reactivex.rxjava3.core.Completable.complete());
    }

    private void onStatsStreamComplete() throws Throwable {
        latch.countDown();
    }

    private void onStatsStreamError(Throwable th) throws Throwable {
        latch.countDown();
    }

    /**
     * The client callback runs inside try/finally so the latch is counted down even if
     * onPostPolicyStats throws.
     */
    private void onPolicyStatsComplete() throws Throwable {
        try {
            configuration.client.onPostPolicyStats();
        } finally {
            latch.countDown();
        }
    }

    private void onPolicyStatsError(Throwable th) throws Throwable {
        latch.countDown();
    }

    /**
     * The supplier is asked under the lock only while active, and its log is added outside the
     * lock; any exception is swallowed so the interval subscription is not ended.
     */
    private void onHealthCheck(Long ignored) throws Throwable {
        LiveLog.Builder builder = new LiveLog.Builder().setEventType("HEALTH_CHECK");
        try {
            LiveLog log;
            synchronized (healthCheckStateLock) {
                log = healthCheckActive && healthCheckLogSupplier != null
                        ? healthCheckLogSupplier.apply(builder)
                        : null;
            }
            if (log != null) {
                addLiveLog(log, System.currentTimeMillis());
            }
        } catch (final Exception ignored2) {}
    }

    /**
     * For example, with begin at t=0 a log at t=59 999 is only buffered, while one at t=60 000
     * publishes both logs and moves lastLogTime to 60 000.
     */
    public final boolean addLiveLog(@NonNull LiveLog liveLog, long timestamp) {
        boolean added;
        synchronized (statsHolder) {
            added = ((LiveLogBuffer) statsHolder.liveLogBuffer).logs.add(liveLog);
            // 마지막 발행 후 60초가 지나면 통계를 발행
            if (timestamp >= lastLogTime + 60 * 1000) {
                publishStats();
                lastLogTime = timestamp;
            }
        }
        return added;
    }

}
