/*
 * Runs device-environment checks that read build properties, the file system, system services and
 * installed packages. They cover emulator detection, root detection, lookup of an external
 * presentation display, and a scan of /proc for running packages. The package lists and the path
 * array are parsed once, when the file loads. The service properties instead ask the configured
 * application for a fresh system service on every read. The emulator and root checks return on the
 * first positive test, so each call reports at most one cause through its optional callback.
 */
package com.naver.prismplayer.security

import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.media.MediaRouter
import android.os.Build
import android.os.Environment
import android.view.Display
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.security.EmulatorReason.BRAND
import com.naver.prismplayer.security.EmulatorReason.DEVICE
import com.naver.prismplayer.security.EmulatorReason.FINGERPRINT
import com.naver.prismplayer.security.EmulatorReason.MANUFACTURER
import com.naver.prismplayer.security.EmulatorReason.MODEL
import com.naver.prismplayer.security.EmulatorReason.PRODUCT
import com.naver.prismplayer.security.RootingReason.ROOTING_FILE
import com.naver.prismplayer.security.RootingReason.ROOTING_PACKAGE
import com.naver.prismplayer.security.RootingReason.SUPERUSER_COMMAND
import com.naver.prismplayer.security.RootingReason.TEST_KEY
import com.naver.prismplayer.utils.isPrintableCodePoint
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * The names are split on commas into a list and later tested only as directory names under the
 * data directory.
 */
private val rootToolPackages =
    "eu.chainfire.supersu,com.noshufou.android.su,com.scn.rootandrowithoutpc,com.hexamob.howtoroot,com.sheikhbacha.simplerootchecker,de.robv.android.xposed.installer,fi.veetipaananen.android.disableflagsecure".split(
        ",".toRegex()
    )
/**
 * Each name is compared for exact equality with each installed application's package name, so a
 * package with a longer or shorter name does not match.
 */
private val rootAppPackages =
    "com.noshufou.android.su.elite,root.android.su,com.noshufou.android.su,eu.chainfire.supersu,eu.chainfire.supersu.pro,com.koushikdutta.superuser,com.bitcubate.superuser.pro,com.baidu.easyroot,com.baiyi_mobile.easyroot,com.geohot.towelroot,com.thirdparty.superuser".split(
        ",".toRegex()
    )
/**
 * Each entry is tested with pathExists, and the first one that exists ends the root check with
 * ROOTING_FILE.
 */
private val rootPaths = arrayOf(
    "/sbin/su",
    "/system/su",
    "/system/bin/su",
    "/system/sbin/su",
    "/system/xbin/su",
    "/system/xbin/mu",
    "/system/xbin/.ext/.su",
    "/system/usr/su-backup",
    "/data/data/com.noshufou.android.su",
    "/system/app/Superuser.apk",
    "/system/app/su.apk",
    "/system/bin/.ext",
    "/system/xbin/.ext",
    "/data/local/xbin/su",
    "/data/local/bin/su",
    "system/sd/xbin/su",
    "/system/bin/failsafe/su",
    "/system/xbin/bstk/su",
    "/data/local/su",
    "/su/bin/su"
)
/**
 * This is a getter, not a stored value: each access requests the service again and yields null if
 * the cast fails.
 */
private val activityManager: ActivityManager?
    get() =
        PrismPlayer.requireConfig.application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

/**
 * Only getPresentationDisplayName's fallback uses this, and the annotation marks the getter as
 * needing API 17.
 */
private val displayManager: DisplayManager?
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    get() =
        PrismPlayer.requireConfig.application.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager?

private val mediaRouter: MediaRouter?
    get() =
        PrismPlayer.requireConfig.application.getSystemService(Context.MEDIA_ROUTER_SERVICE) as? MediaRouter?

private fun pathExists(path: String): Boolean {
    // An empty path returns false without touching the file system.
    return path.isNotEmpty() && File(path).exists()
}

/**
 * Reads the whole file one byte at a time and turns every byte that isPrintableCodePoint rejects
 * into '.', so the result can be searched with contains. Any failure, including a missing or
 * unreadable file, yields null.
 */
private fun readPrintableText(path: String): String? {
    return try {
        BufferedInputStream(FileInputStream(path)).use { it.run {
            val sb = StringBuilder()
            // read returns a single byte as 0..255, or -1 at end of stream, which ends the loop.
            var buffer = this.read()
            while (buffer != -1) {
                if (isPrintableCodePoint(buffer)) {
                    sb.append(buffer.toChar())
                } else {
                    sb.append('.')
                }
                buffer = read()
            }
            sb.toString().apply {
                close()
            }
        } }
    } catch (t: Throwable) {
        null
    }
}

/**
 * The media router is tried first: the first route that has a presentation display gives its route
 * name.
 */
fun getPresentationDisplayName(): String? {
    mediaRouter?.run {
        for (i in 0 until routeCount) {
            val route = getRouteAt(i)
            if (route.presentationDisplay != null) {
                return route.name.toString()
            }
        }
    }

    // This fallback runs only when no route matched, and returns the name of the first display
    // whose flags include FLAG_PRESENTATION, or null.
    return displayManager?.run {
        displays?.toList()?.firstOrNull {
            (it.flags and Display.FLAG_PRESENTATION) == Display.FLAG_PRESENTATION
        }?.name
    }
}

/**
 * True whenever either lookup in getPresentationDisplayName finds a name.
 */
fun isPresentationDisplayConnected() = getPresentationDisplayName() != null

/**
 * Android N 부터 /proc 에서 다른 pid 에 접근 불가.
 */
@Deprecated("Android N 부터 /proc 에서 다른 pid 에 접근 불가.")
fun findRunningApp(packages: List<String>) =
    runCatching {
        // Each numeric directory under /proc is read as a process id, and stat is read only when
        // cmdline can't be. The sequence is lazy, so scanning stops at the first process that
        // matches. The result is null when /proc can't be listed, when nothing matches, or when
        // anything throws.
        File("/proc").listFiles()?.asSequence()
            ?.filter { it.isDirectory }
            ?.mapNotNull { it.name.toIntOrNull() }
            ?.mapNotNull { pid -> readPrintableText("/proc/$pid/cmdline") ?: readPrintableText("/proc/$pid/stat") }
            ?.mapNotNull { data ->
                packages.firstOrNull {
                    // The match ignores case, and firstOrNull keeps list order, so when several
                    // names match the earliest entry in packages wins.
                    data.contains(it, true)
                }
            }
            ?.firstOrNull()
    }.getOrNull()

/**
 * The checks run in a fixed order, and the first match sets the reason. For example, a product of
 * "sdk_x86" with a fingerprint starting "generic" reports FINGERPRINT, not PRODUCT.
 */
fun isEmulator(onReason: ((EmulatorReason) -> Unit)? = null): Boolean {
    if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
        onReason?.invoke(FINGERPRINT)
        return true
    }

    if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains(
            "Android SDK built for x86"
        )
    ) {
        onReason?.invoke(MODEL)
        return true
    }

    if (Build.MANUFACTURER.contains("Genymotion") || Build.MANUFACTURER.contains("chromium")) {
        onReason?.invoke(MANUFACTURER)
        return true
    }

    // This test uses exact equality, unlike the substring tests above it.
    if (Build.PRODUCT == "sdk" || Build.PRODUCT == "google_sdk" || Build.PRODUCT == "sdk_x86" || Build.PRODUCT == "vbox86p") {
        onReason?.invoke(PRODUCT)
        return true
    }

    if (Build.BRAND.contains("chromium")) {
        onReason?.invoke(BRAND)
        return true
    }

    // Both halves of a pair must hold, so a brand starting with "generic" is not enough by itself.
    if ((Build.DEVICE.startsWith("ghost") && Build.PRODUCT.startsWith("ghost"))
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
    ) {
        onReason?.invoke(DEVICE)
        return true
    }

    return false
}

/**
 * When the which lookup below cannot be started, the package and data-directory checks still run.
 */
fun isDeviceRooted(
    context: Context? = null,
    onReason: ((RootingReason) -> Unit)? = null
): Boolean {
    // check if any of the known su binaries or root files is present
    for (k in rootPaths) {
        if (pathExists(k)) {
            onReason?.invoke(ROOTING_FILE)
            return true
        }
    }

    // check if the build is signed with test keys
    if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
        onReason?.invoke(TEST_KEY)
        return true
    }

    // check if we can execute commands as su
    try {
        // Merely starting the process counts as root, even if su then fails. The process is
        // destroyed at once because only the launch matters.
        Runtime.getRuntime().exec("su").destroy()
        Logger.error("DeviceUtil", "device has super user")
        onReason?.invoke(SUPERUSER_COMMAND)
        return true
    } catch (e: Exception) {
        // su is not executable, check whether it can be located
        var process: Process? = null
        // This runs only when starting su threw. Any first line of output from which means su was
        // located.
        try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            if (BufferedReader(InputStreamReader(process.inputStream)).readLine() != null) {
                onReason?.invoke(SUPERUSER_COMMAND)
                return true
            }
        } catch (e: IOException) {
            // which is not there either
        } finally {
            // The process is destroyed in every outcome, including the early return above.
            process?.destroy()
        }
    }

    // check if an app in the list is installed (can't detect all root app)
    try {
        // A null context skips this check. If listing applications throws, the error is logged and
        // the data-directory check still runs.
        context?.applicationContext?.packageManager?.getInstalledApplications(PackageManager.GET_META_DATA)?.let { applications ->
            rootAppPackages.forEach { rootAppPackage ->
                applications.forEach {
                    if (rootAppPackage == it.packageName) {
                        onReason?.invoke(ROOTING_PACKAGE)
                        return true
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger.warn("DeviceInfoUtil", "앱 목록이 너무 많음")
    }

    // check if an app's folder in the list is exist
    val dataDir = StringBuilder(Environment.getDataDirectory().absolutePath).append("/data/")
    for (k in rootToolPackages) {
        // With a data directory of /data, this tests paths such as /data/data/<package>/.
        if (pathExists(dataDir.toString() + k + File.separator)) {
            onReason?.invoke(ROOTING_FILE)
            return true
        }
    }

    // Reached only when every check above found nothing.
    return false
}
