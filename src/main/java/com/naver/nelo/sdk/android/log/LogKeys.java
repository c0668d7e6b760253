/*
 * Gathers string key constants, such as host, body, logTime, DeviceID, the Dmp keys and the Logcat
 * keys. The private constructor means the static INSTANCE is the only object of this class.
 * Spelling and case vary across keys: some are lowerCamel like sendTime and projectKey, others
 * start upper case like ExceptionType and SessionID, and ulogId has an @ prefix. Code matching on
 * these keys must use the exact text, since a key differing only in case is a different string.
 */
package com.naver.nelo.sdk.android.log;

import androidx.annotation.NonNull;

public final class LogKeys {
    /**
     * Private, so INSTANCE below is the one object ever created.
     */
    private LogKeys() {
    }

    public static final @NonNull String host = "host";

    public static final @NonNull String sendTime = "sendTime";

    public static final @NonNull String logTime = "logTime";

    public static final @NonNull String body = "body";

    public static final @NonNull String neloEvent = "NeloEvent";

    public static final @NonNull String sessionSaved = "SessionSaved";

    public static final @NonNull String tag = "Tag";

    /**
     * The leading @ is part of the key text.
     */
    public static final @NonNull String ulogId = "@ulogId";

    public static final @NonNull String deviceId = "DeviceID";

    public static final @NonNull String neloProcessId = "NeloProcessID";

    public static final @NonNull String projectKey = "projectKey";

    public static final @NonNull String projectName = "projectName";

    public static final @NonNull String exceptionType = "ExceptionType";

    /**
     * Written with a lowercase k in Hashkey; matching must keep that case.
     */
    public static final @NonNull String stackTraceHashkey = "StackTraceHashkey";

    public static final @NonNull String dmpReport = "DmpReport";

    public static final @NonNull String dmpFormat = "DmpFormat";

    public static final @NonNull String dmpType = "DmpType";

    public static final @NonNull String dmpSymbol = "DmpSymbol";

    public static final @NonNull String systemMetric = "SystemMetric";

    public static final @NonNull String freeDiskSpace = "FreeDiskSpace";

    public static final @NonNull String freeMemory = "FreeMemory";

    public static final @NonNull String processName = "processName";

    public static final @NonNull String logLevel = "logLevel";

    public static final @NonNull String errorCode = "errorCode";

    public static final @NonNull String userId = "UserId";

    public static final @NonNull String versionCode = "VersionCode";

    public static final @NonNull String location = "Location";

    public static final @NonNull String platform = "Platform";

    public static final @NonNull String carrier = "Carrier";

    public static final @NonNull String networkType = "NetworkType";

    public static final @NonNull String deviceModel = "DeviceModel";

    public static final @NonNull String countryCode = "CountryCode";

    public static final @NonNull String neloSdk = "NeloSDK";

    public static final @NonNull String exception = "Exception";

    public static final @NonNull String cause = "Cause";

    /**
     * Upper-case ID here, unlike the lowerCamel keys such as sendTime above.
     */
    public static final @NonNull String sessionId = "SessionID";

    public static final @NonNull String neloInstallId = "NeloInstallID";

    public static final @NonNull String locale = "Locale";

    public static final @NonNull String dmpData = "DmpData";

    public static final @NonNull String rooted = "Rooted";

    public static final @NonNull String logcatMain = "LogcatMain";

    public static final @NonNull String logcatRadio = "LogcatRadio";

    public static final @NonNull String logcatEvents = "LogcatEvents";

    public static final @NonNull String txtToken = "txtToken";

    public static final @NonNull String projectVersion = "projectVersion";

    public static final @NonNull String logSource = "logSource";

    public static final @NonNull String logType = "logType";

    /**
     * Every key is a compile-time constant, so its value does not depend on when INSTANCE is
     * built.
     */
    public static final @NonNull LogKeys INSTANCE = new LogKeys();
}
