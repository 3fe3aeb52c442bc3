/*
 * A mutable set of device facts that a crash report's SessionInfo carries as its device. Nullable
 * fields let readers tell unmeasured memory values apart from real zeros.
 */
package `in`.pelravex.mobileriskmanager

/**
 * Text fields default to "". Memory fields stay null until measured, and charging stays false
 * unless a plugged source is detected.
 */
class CrashDeviceInfo {
    public var bootTime: String? = ""
    public var brand: String? = ""
    public var charging: Boolean = false
    public var networkType: String? = ""
    public var freeMemory: Long? = null
    public var deviceId: String? = ""
    public var language: String? = ""
    public var lowMemory: Boolean? = null
    public var manufacturer: String? = ""
    public var memorySize: Long? = null
    public var model: String? = ""
    public var modelId: String? = ""
    public var deviceName: String? = ""
}
