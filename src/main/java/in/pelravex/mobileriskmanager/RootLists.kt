package `in`.pelravex.mobileriskmanager

/**
 * What RootDetector looks for: custom-ROM and emulator brands, root-management and root-hiding
 * apps, su and busybox binaries and the files root tools leave, and the system mount points that
 * should be read-only.
 */
internal object RootLists {

    /** Brands of generic (emulator) and custom-ROM builds; the whole brand must match. */
    fun brandPattern(): Regex = Regex("(?i)generic(_\\w+)?|.*lineage.*|.*cyanogen.*")

    /** Apps that grant root to other apps. */
    fun rootAppPackages(): List<String> = listOf(
        "com.noshufou.android.su",
        "com.noshufou.android.su.elite",
        "eu.chainfire.supersu",
        "com.koushikdutta.superuser",
        "com.thirdparty.superuser",
        "com.yellowes.su",
        "com.topjohnwu.magisk",
        "com.kingroot.kinguser",
        "com.kingo.root",
        "com.smedialink.oneclickroot",
        "com.zhiqupk.root.global",
        "com.alephzain.framaroot"
    )

    /** Apps that need root or hide it: patchers, ROM managers, hooking frameworks, root cloaks. */
    fun rootPackages(): List<String> = listOf(
        "com.koushikdutta.rommanager",
        "com.koushikdutta.rommanager.license",
        "com.dimonvideo.luckypatcher",
        "com.chelpus.lackypatch",
        "com.ramdroid.appquarantine",
        "com.ramdroid.appquarantinepro",
        "de.robv.android.xposed.installer",
        "com.saurik.substrate",
        "com.devadvance.rootcloak",
        "com.devadvance.rootcloakplus",
        "com.zachspong.temprootremovejb",
        "com.amphoras.hidemyroot",
        "com.amphoras.hidemyrootadfree",
        "com.formyhm.hideroot",
        "com.formyhm.hiderootPremium"
    )

    /** Apps that install an su binary. */
    fun suPackages(): List<String> = listOf(
        "me.phh.superuser",
        "com.kingouser.com",
        "com.bitcubate.android.su.installer"
    )

    /** Mount points of the system partitions. */
    fun mountPaths(): List<String> = listOf(
        "/system",
        "/system/bin",
        "/system/sbin",
        "/system/xbin",
        "/vendor/bin",
        "/sbin",
        "/etc"
    )

    /** Files root tools leave behind. */
    fun rootFiles(): List<String> = listOf(
        "/sbin/magisk",
        "/data/adb/magisk",
        "/system/xbin/daemonsu",
        "/system/etc/init.d/99SuperSUDaemon",
        "/system/etc/.has_su_daemon",
        "/system/etc/.installed_su_daemon",
        "/system/bin/.ext/.su",
        "/dev/com.koushikdutta.superuser.daemon/"
    )

    /** Places an su binary is installed. */
    fun binaryPaths(): List<String> = listOf(
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/bin/su",
        "/system/bin/failsafe/su",
        "/system/sd/xbin/su",
        "/system/usr/we-need-root/su",
        "/system/xbin/su",
        "/cache/su",
        "/data/su",
        "/dev/su"
    )

    /** Places busybox is installed. */
    fun systemFiles(): List<String> = listOf(
        "/system/xbin/busybox",
        "/system/bin/busybox",
        "/sbin/busybox",
        "/system/sd/xbin/busybox",
        "/data/local/xbin/busybox"
    )
}
