package in.pelravex.lending.hybrid.network;

import androidx.annotation.Keep;

import in.pelravex.mobileriskmanager.Exposed;
import in.pelravex.mobileriskmanager.FieldKey;
import in.pelravex.mobileriskmanager.Nullable;

/**
 * All fields start null because there is no constructor, and a field stays null until its setter
 * is called. Setters accept null, so a value can also be cleared.
 */
@Keep
public final class CampaignParams {

    @Nullable
    @FieldKey("appsflyer_id")
    @Exposed
    private String appsflyerId;

    @Nullable
    @FieldKey("advertising_id")
    @Exposed
    private String advertisingId;

    @Nullable
    @FieldKey("idfa")
    @Exposed
    private String idfa;

    /**
     * These keys use lowercase with hyphens, while the two partner keys below use capitalised
     * words with underscores; a key in the wrong style is a different key.
     */
    @Nullable
    @FieldKey("utm-medium")
    @Exposed
    private String utmMedium;

    @Nullable
    @FieldKey("utm-source")
    @Exposed
    private String utmSource;

    @Nullable
    @FieldKey("utm-content")
    @Exposed
    private String utmContent;

    @Nullable
    @FieldKey("utm-campaign")
    @Exposed
    private String utmCampaign;

    @Nullable
    @FieldKey("UTM_Partner_Name")
    @Exposed
    private String utmPartnerName;

    @Nullable
    @FieldKey("UTM_Partner_Medium")
    @Exposed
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
