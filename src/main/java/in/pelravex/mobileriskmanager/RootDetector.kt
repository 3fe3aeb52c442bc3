/*
 * Scores how likely the device is rooted by running a fixed series of probes: build fields,
 * getprop and mount output, su lookups, file existence and installed-package lookups. Each probe
 * adds the number of items it examined to totalChecks, and the getter adds the number that matched
 * to detectedCount, so the result is the share of matching items as a percentage. Only
 * rootPercentage is public; reading it runs every probe, so each read does file I/O and launches
 * shell processes.
 */
package `in`.pelravex.mobileriskmanager

import android.content.pm.PackageManager
import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.Scanner

internal class RootDetector {

    /**
     * Both counters live in fields and are never reset, so each further read of rootPercentage
     * adds to the totals from earlier reads.
     */
    private var detectedCount = 0
    private var totalChecks = 0

    val rootPercentage: Double
        get() {
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
            val brand = Build.BRAND
            val model = Build.MODEL
            val fingerprint = Build.FINGERPRINT.lowercase(Locale.ROOT)

            // Each single probe adds one to totalChecks inside itself; the getter counts a hit
            // only when it returns true, so a probe that cannot read its input still counts toward
            // the total.
            if (isAppleManufacturer(manufacturer)) detectedCount++
            if (isAppleBrand(brand)) detectedCount++
            if (isIphoneFingerprint(fingerprint)) detectedCount++
            if (isSerialLengthValid(manufacturer, brand, model)) detectedCount++
            if (isRootApp(brand)) detectedCount++
            if (hasTestKeys()) detectedCount++
            if (hasSuperuserApk()) detectedCount++
            if (hasSuInPath()) detectedCount++
            if (isSuAvailable()) detectedCount++
            if (hasDebugProperties()) detectedCount++
            if (hasWritableSystemMount()) detectedCount++

            detectedCount += countRootFiles() +
                    countBinaryFiles() +
                    countSystemFiles()

            val packageManager = PelraVex.appContext.packageManager

            // The three package probes each add their list's size to totalChecks and return how
            // many of those packages resolve.
            detectedCount += countRootAppPackages(packageManager) +
                    countRootPackages(packageManager) +
                    countSuPackages(packageManager)

            // Division runs after every probe has updated totalChecks; going through the decimal
            // string before rounding to four places avoids the double's binary expansion, e.g. 1
            // hit in 7 checks gives 14.285714... and returns 14.2857.
            val percent = (detectedCount * 100.0 / totalChecks)
            return BigDecimal(percent.toString())
                .setScale(4, RoundingMode.HALF_UP)
                .toDouble()
        }

    private fun isIphoneFingerprint(fingerprint: String): Boolean {
        totalChecks++
        return fingerprint.contains("iphone")
    }

    private fun isAppleBrand(brand: String): Boolean {
        totalChecks++
        return brand.lowercase(Locale.ROOT) == "apple"
    }

    private fun isAppleManufacturer(manufacturer: String): Boolean {
        totalChecks++
        return manufacturer == "apple"
    }

    private fun isSerialLengthValid(manufacturer: String, brand: String, model: String): Boolean {
        totalChecks++
        return manufacturer.length == 16 && brand.length == 16 && model.length == 16
    }

    private fun hasDebugProperties(): Boolean {
        totalChecks++
        val suspiciousProperties = HashMap<String, String>()
        // getprop prints lines such as "[ro.debuggable]: [1]", so a line matches when it contains
        // a key and the bracketed suspicious value.
        suspiciousProperties["ro.debuggable"] = "1"
        suspiciousProperties["ro.secure"] = "0"

        // Unreadable properties count as a miss, not a hit.
        val properties = readSystemProperties() ?: return false

        for (i in properties) {
            for (key in suspiciousProperties.keys) {
                if (i.contains(key, false) && i.contains("[" + suspiciousProperties[key] + "]", false)) {
                    return true
                }
            }
        }
        return false
    }

    private fun isRootApp(s: String): Boolean {
        totalChecks++
        return RootLists.brandPattern().matches(s)
    }

    private fun countRootAppPackages(packageManager: PackageManager): Int {
        totalChecks += RootLists.rootAppPackages().size
        var count = 0
        for (rootApp in RootLists.rootAppPackages()) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching count++ means the package is present; the empty catch just moves on
                // to the next name.
                packageManager.getPackageInfo(rootApp, 0)
                count++
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return count
    }

    private fun countRootPackages(packageManager: PackageManager): Int {
        totalChecks += RootLists.rootPackages().size
        var count = 0
        for (rootPackage in RootLists.rootPackages()) {
            try {
                packageManager.getPackageInfo(rootPackage, 0)
                count++
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return count
    }

    private fun hasSuperuserApk(): Boolean {
        totalChecks++
        return File("/system/app/Superuser.apk").exists()
    }

    private fun hasTestKeys(): Boolean {
        totalChecks++
        return Build.TAGS.contains("test-keys", false)
    }

    private fun countSuPackages(packageManager: PackageManager): Int {
        totalChecks += RootLists.suPackages().size
        var count = 0
        for (suPackage in RootLists.suPackages()) {
            try {
                packageManager.getPackageInfo(suPackage, 0)
                count++
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return count
    }

    private fun hasWritableSystemMount(): Boolean {
        totalChecks++
        val mounts = readMountOutput() ?: return false
        val sdkVersion = Build.VERSION.SDK_INT

        for (line in mounts) {
            val args = line.split(" ")

            // Lines too short for the expected layout are skipped so the index reads below cannot
            // go out of bounds.
            if (sdkVersion <= Build.VERSION_CODES.M && args.size < 4 || sdkVersion > Build.VERSION_CODES.M && args.size < 6) {
                continue
            }

            val mountPoint: String
            var options: String
            // Newer mount output reads like "/dev/block/dm-0 on /system type ext4 (rw,seclabel)",
            // putting the mount point at index 2 and options at 5; up to Marshmallow the layout is
            // "device mountpoint type options", using indexes 1 and 3.
            if (sdkVersion > Build.VERSION_CODES.M) {
                mountPoint = args[2]
                options = args[5]
            } else {
                mountPoint = args[1]
                options = args[3]
            }

            for (dir in RootLists.mountPaths()) {
                if (mountPoint.equals(dir, ignoreCase = true)) {
                    if (sdkVersion > Build.VERSION_CODES.M) {
                        // Parentheses are stripped so "(rw,seclabel)" splits into "rw" and
                        // "seclabel" and the rw flag is found.
                        options = options.replace("(", "").replace(")", "")
                    }
                    for (flag in options.split(",")) {
                        if (flag.equals("rw", ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Reads all the system properties, or null if an IOException occurs.
     */
    private fun readSystemProperties(): Array<String>? {
        var inputStream: InputStream? = null
        try {
            val propProcess = Runtime.getRuntime().exec("getprop")
            inputStream = propProcess.inputStream ?: return null
            // The \A delimiter makes next() return the whole stream as one token; empty output
            // throws NoSuchElementException, which also yields null.
            val output = Scanner(inputStream).useDelimiter("\\A").next()
            return output.split("\n")
                .toTypedArray()
        } catch (e: IOException) {
            return null
        } catch (e: NoSuchElementException) {
            return null
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Checks if the su command is available.
     */
    private fun isSuAvailable(): Boolean {
        totalChecks++
        var process: Process? = null
        try {
            // which prints the resolved path when su is found and nothing otherwise, so any first
            // line of output means su is on the search path; any failure, including exec errors,
            // counts as absent.
            process = Runtime.getRuntime().exec(arrayOf("which", "su"))
            val `in` = BufferedReader(InputStreamReader(process!!.inputStream))
            return `in`.readLine() != null
        } catch (t: Throwable) {
            return false
        } finally {
            process?.destroy()
        }
    }

    /**
     * Checks whether or not the PATH system environment variable contains
     * a path to the "su" binary.
     */
    private fun hasSuInPath(): Boolean {
        totalChecks++
        return getPathList()?.any { File(it, "su").exists() } == true
    }

    private fun countRootFiles(): Int {
        totalChecks += RootLists.rootFiles().size
        var count = 0
        for (binaryPath in RootLists.rootFiles()) {
            // Counts listed paths that exist; countBinaryFiles and countSystemFiles below follow
            // the same pattern with their own lists.
            if (File(binaryPath).exists()) {
                count++
            }
        }
        return count
    }

    private fun countBinaryFiles(): Int {
        totalChecks += RootLists.binaryPaths().size
        var checkCount = 0
        for (binaryPath in RootLists.binaryPaths()) {
            if (File(binaryPath).exists()) {
                checkCount++
            }
        }
        return checkCount
    }

    private fun countSystemFiles(): Int {
        totalChecks += RootLists.systemFiles().size
        var systemCheckCount = 0
        for (systemFile in RootLists.systemFiles()) {
            if (File(systemFile).exists()) {
                systemCheckCount++
            }
        }
        return systemCheckCount
    }

    /**
     * Reads the output of the mount command line by line, or null if an
     * IOException occurs.
     */
    private fun readMountOutput(): Array<String>? {
        var inputStream: InputStream? = null
        try {
            val propProcess = Runtime.getRuntime().exec("mount")
            inputStream = propProcess.inputStream ?: return null
            val output = Scanner(inputStream).useDelimiter("\\A").next()
            return output.split("\n")
                .toTypedArray()
        } catch (e: IOException) {
            return null
        } catch (e: NoSuchElementException) {
            return null
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Gets the directories listed in the PATH environment variable.
     */
    private fun getPathList(): List<String>? {
        return System.getenv("PATH")?.split(":".toRegex())
            ?.dropLastWhile { it.isEmpty() }
    }

    companion object {
        private val TAG = RootDetector::class.java.simpleName
        private val DEBUG = false
    }
}
