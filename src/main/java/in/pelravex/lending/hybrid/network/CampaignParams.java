/*
 * Carries attribution identifiers and UTM campaign fields as a Gson-mapped object with nullable
 * string fields and plain getters and setters. Each field's JSON key comes from @SerializedName
 * rather than the Java name, so renaming a field leaves the wire format unchanged, while editing a
 * key string changes it. Every field starts null and no setter checks its input.
 */
package in.pelravex.lending.hybrid.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import in.pelravex.mobileriskmanager.Nullable;

@Keep
public final class CampaignParams {

    @Nullable
    @SerializedName("appsflyer_id")
    @Expose
    private String appsflyerId;

    @Nullable
    @SerializedName("advertising_id")
    @Expose
    private String advertisingId;

    @Nullable
    @SerializedName("idfa")
    @Expose
    private String idfa;

    /**
     * The utm keys use lower-case words joined by hyphens, as in utm-medium, while the partner
     * keys below use upper-case words joined by underscores; Gson matches keys case-sensitively,
     * so each string must match the JSON exactly.
     */
    @Nullable
    @SerializedName("utm-medium")
    @Expose
    private String utmMedium;

    @Nullable
    @SerializedName("utm-source")
    @Expose
    private String utmSource;

    @Nullable
    @SerializedName("utm-content")
    @Expose
    private String utmContent;

    @Nullable
    @SerializedName("utm-campaign")
    @Expose
    private String utmCampaign;

    @Nullable
    @SerializedName("UTM_Partner_Name")
    @Expose
    private String utmPartnerName;

    @Nullable
    @SerializedName("UTM_Partner_Medium")
    @Expose
    private String utmPartnerMedium;

    @Nullable
    public final String getAdvertisingId() {
        return this.advertisingId;
    }

    @Nullable
    public final String getAppsflyerId() {
        return this.appsflyerId;
    }

    @Nullable
    public final String getIdfa() {
        return this.idfa;
    }

    @Nullable
    public final String getUtmCampaign() {
        return this.utmCampaign;
    }

    @Nullable
    public final String getUtmContent() {
        return this.utmContent;
    }

    @Nullable
    public final String getUtmMedium() {
        return this.utmMedium;
    }

    @Nullable
    public final String getUtmPartnerMedium() {
        return this.utmPartnerMedium;
    }

    @Nullable
    public final String getUtmPartnerName() {
        return this.utmPartnerName;
    }

    @Nullable
    public final String getUtmSource() {
        return this.utmSource;
    }

    public final void setAdvertisingId(@Nullable String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public final void setAppsflyerId(@Nullable String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public final void setIdfa(@Nullable String idfa) {
        this.idfa = idfa;
    }

    public final void setUtmCampaign(@Nullable String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public final void setUtmContent(@Nullable String utmContent) {
        this.utmContent = utmContent;
    }

    public final void setUtmMedium(@Nullable String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public final void setUtmPartnerMedium(@Nullable String utmPartnerMedium) {
        this.utmPartnerMedium = utmPartnerMedium;
    }

    public final void setUtmPartnerName(@Nullable String utmPartnerName) {
        this.utmPartnerName = utmPartnerName;
    }

    public final void setUtmSource(@Nullable String utmSource) {
        this.utmSource = utmSource;
    }
}
