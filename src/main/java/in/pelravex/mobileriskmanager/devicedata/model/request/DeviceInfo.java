package in.pelravex.mobileriskmanager.devicedata.model.request;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import in.pelravex.common.model.request.CommonRequest;
import com.google.gson.annotations.SerializedName;
import in.pelravex.mobileriskmanager.Nullable;

@Keep
public final class DeviceInfo extends CommonRequest {

    /**
     * Keys ending in _1 go to the unsuffixed fields and keys ending in _2 go to the fields ending
     * in 2. Keep each pair in step when adding a slot field.
     */
    @SerializedName("sim_carrier_name_1")
    private String sCarrierName;
    @SerializedName("sim_carrier_name_2")
    private String sCarrierName2;
    @SerializedName("sim_country_iso_1")
    private String sCountryIso;
    @SerializedName("sim_country_iso_2")
    private String sCountryIso2;
    /**
     * As ints, the slot indexes read 0 when never set, which cannot be told apart from a real slot
     * 0.
     */
    @SerializedName("sim_slot_index_1")
    private int sIndex;
    @SerializedName("sim_slot_index_2")
    private int sIndex2;
    /**
     * Storage and RAM figures are longs, so values past the int range such as 3,000,000,000 fit.
     * The setters accept any value, negatives included.
     */
    @SerializedName("total_internal_storage")
    private long totalInternalSize;
    @SerializedName("total_external_storage")
    private long totalExternalSize;
    @SerializedName("available_internal_storage")
    private long availableInternalSize;
    @SerializedName("available_external_storage")
    private long availableExternalSize;
    @SerializedName("total_ram")
    private long ramTotal;
    @SerializedName("available_ram")
    private long ramAvailable;
    @SerializedName("network_type")
    private String networkType;
    @SerializedName("boot_count")
    private int bootCount;
    @SerializedName("last_os_updated_at")
    private long osLastUpdatedAt;
    @SerializedName("elapsed_time_millis")
    private long elapsedTime;
    @SerializedName("mobile_model")
    private String model;
    @SerializedName("manufacturer")
    private String manufacturer;
    @SerializedName("device_fingerprint")
    private String fingerprint;
    @SerializedName("brand")
    private String brand;
    @SerializedName("display_language")
    private String displayLanguage;
    /**
     * These two keys are camelCase while most others are snake_case, as is developerMode below.
     * Keep each key string exactly as written.
     */
    @SerializedName("widthPixels")
    private int widthPixels;
    @SerializedName("heightPixels")
    private int heightPixels;
    /**
     * Boxed and nullable, unlike the primitive fields. Null means the value was never set, while
     * an unset primitive field reads as 0 or false.
     */
    @SerializedName("rooted")
    @Nullable
    private Double rooted;
    @SerializedName("app_scope")
    @Nullable
    private Integer appScope;
    @SerializedName("developerMode")
    @Nullable
    private Boolean developerMode;
    @SerializedName("active_network_reason")
    private String reason;
    @SerializedName("active_network_type_name")
    private String typeName;
    @SerializedName("wifi_ssid")
    private String ssId;
    @SerializedName("wifi_link_speed")
    private int linkSpeed;
    @SerializedName("hash")
    private String hash;
    @SerializedName("android_id")
    private String androidId;
    /**
     * The key os_version is stored in the field named sdk. Match fields to keys by the SerializedName
     * string, not by the Java name.
     */
    @SerializedName("os_version")
    private int sdk;
    @SerializedName("device")
    private String device;

    public final String getAndroidId() {
        return this.androidId;
    }

    @Nullable
    public final Integer getAppScope() {
        return this.appScope;
    }

    public final long getAvailableExternalSize() {
        return this.availableExternalSize;
    }

    public final long getAvailableInternalSize() {
        return this.availableInternalSize;
    }

    public final int getBootCount() {
        return this.bootCount;
    }

    public final String getBrand() {
        return this.brand;
    }

    @Nullable
    public final Boolean getDeveloperMode() {
        return this.developerMode;
    }

    public final String getDevice() {
        return this.device;
    }

    public final String getDisplayLanguage() {
        return this.displayLanguage;
    }

    public final long getElapsedTime() {
        return this.elapsedTime;
    }

    public final String getFingerprint() {
        return this.fingerprint;
    }

    public final String getHash() {
        return this.hash;
    }

    public final int getHeightPixels() {
        return this.heightPixels;
    }

    public final int getLinkSpeed() {
        return this.linkSpeed;
    }

    public final String getManufacturer() {
        return this.manufacturer;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getNetworkType() {
        return this.networkType;
    }

    public final long getOsLastUpdatedAt() {
        return this.osLastUpdatedAt;
    }

    public final long getRamAvailable() {
        return this.ramAvailable;
    }

    public final long getRamTotal() {
        return this.ramTotal;
    }

    public final String getReason() {
        return this.reason;
    }

    /**
     * Returns null until setRooted is called, even though setRooted is annotated to take a
     * non-null value.
     */
    @Nullable
    public final Double getRooted() {
        return this.rooted;
    }

    public final int getSdk() {
        return this.sdk;
    }

    public final String getSsId() {
        return this.ssId;
    }

    public final long getTotalExternalSize() {
        return this.totalExternalSize;
    }

    public final long getTotalInternalSize() {
        return this.totalInternalSize;
    }

    public final String getTypeName() {
        return this.typeName;
    }

    public final int getWidthPixels() {
        return this.widthPixels;
    }

    public final String getsCarrierName() {
        return this.sCarrierName;
    }

    public final String getsCarrierName2() {
        return this.sCarrierName2;
    }

    public final String getsCountryIso() {
        return this.sCountryIso;
    }

    public final String getsCountryIso2() {
        return this.sCountryIso2;
    }

    public final int getsIndex() {
        return this.sIndex;
    }

    public final int getsIndex2() {
        return this.sIndex2;
    }

    public final void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Null is accepted here and replaces any earlier value, leaving the field unset again.
     */
    public final void setAppScope(@Nullable Integer appScope) {
        this.appScope = appScope;
    }

    public final void setAvailableExternalSize(long availableExternalSize) {
        this.availableExternalSize = availableExternalSize;
    }

    public final void setAvailableInternalSize(long availableInternalSize) {
        this.availableInternalSize = availableInternalSize;
    }

    public final void setBootCount(int bootCount) {
        this.bootCount = bootCount;
    }

    public final void setBrand(String brand) {
        this.brand = brand;
    }

    public final void setDeveloperMode(@Nullable Boolean developerMode) {
        this.developerMode = developerMode;
    }

    public final void setDevice(String device) {
        this.device = device;
    }

    public final void setDisplayLanguage(String displayLanguage) {
        this.displayLanguage = displayLanguage;
    }

    public final void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public final void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public final void setHash(String hash) {
        this.hash = hash;
    }

    public final void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public final void setLinkSpeed(int linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public final void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public final void setOsLastUpdatedAt(long osLastUpdatedAt) {
        this.osLastUpdatedAt = osLastUpdatedAt;
    }

    public final void setRamAvailable(long ramAvailable) {
        this.ramAvailable = ramAvailable;
    }

    public final void setRamTotal(long ramTotal) {
        this.ramTotal = ramTotal;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setRooted(@NonNull Double rooted) {
        this.rooted = rooted;
    }

    public final void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public final void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public final void setTotalExternalSize(long totalExternalSize) {
        this.totalExternalSize = totalExternalSize;
    }

    public final void setTotalInternalSize(long totalInternalSize) {
        this.totalInternalSize = totalInternalSize;
    }

    public final void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public final void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public final void setsCarrierName(String sCarrierName) {
        this.sCarrierName = sCarrierName;
    }

    public final void setsCarrierName2(String sCarrierName2) {
        this.sCarrierName2 = sCarrierName2;
    }

    public final void setsCountryIso(String sCountryIso) {
        this.sCountryIso = sCountryIso;
    }

    public final void setsCountryIso2(String sCountryIso2) {
        this.sCountryIso2 = sCountryIso2;
    }

    public final void setsIndex(int sIndex) {
        this.sIndex = sIndex;
    }

    public final void setsIndex2(int sIndex2) {
        this.sIndex2 = sIndex2;
    }
}
