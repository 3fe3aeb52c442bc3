/*
 * Request body shared by sync calls, mapped to JSON by Gson through the SerializedName tags: user
 * hash and name, SDK version name, a sync id and mechanism, a real-time flag and a batch id.
 * Getters and setters only read and write the fields, with no checks.
 */
package in.pelravex.common.model.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import in.pelravex.mobileriskmanager.MaybeNull;

/**
 * Keep stops the shrinker from removing or renaming these fields, which are read by their SerializedName
 * tags.
 */
@Keep
public class CommonRequest {
    @SerializedName("userHash") private @MaybeNull String userHash;
    @SerializedName("username") private @MaybeNull String username;
    @SerializedName("sdkVersionName") private @MaybeNull String sdkVersionName;
    /**
     * Being a primitive, syncId is 0 until set and is always written, while a default Gson leaves
     * null object fields out of the JSON.
     */
    @SerializedName("syncId") private long syncId;
    @SerializedName("syncMechanism") private @MaybeNull Integer syncMechanism;
    /**
     * The JSON keys differ from the field names here and on the next line: isRealTime fills
     * realTime, and batchId fills id.
     */
    @SerializedName("isRealTime") private @MaybeNull Boolean realTime;
    @SerializedName("batchId") private @MaybeNull String id;

    public final @MaybeNull String getId() {
        return this.id;
    }

    public final @MaybeNull Boolean getRealTime() {
        return this.realTime;
    }

    public final @MaybeNull String getSdkVersionName() {
        return this.sdkVersionName;
    }

    public final long getSyncId() {
        return this.syncId;
    }

    public final @MaybeNull Integer getSyncMechanism() {
        return this.syncMechanism;
    }

    public final @MaybeNull String getUserHash() {
        return this.userHash;
    }

    public final @MaybeNull String getUsername() {
        return this.username;
    }

    public final void setId(@MaybeNull String id) {
        this.id = id;
    }

    public final void setRealTime(@MaybeNull Boolean realTime) {
        this.realTime = realTime;
    }

    public final void setSdkVersionName(@MaybeNull String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public final void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public final void setSyncMechanism(@MaybeNull Integer syncMechanism) {
        this.syncMechanism = syncMechanism;
    }

    public final void setUserHash(@MaybeNull String userHash) {
        this.userHash = userHash;
    }

    public final void setUsername(@MaybeNull String username) {
        this.username = username;
    }
}
