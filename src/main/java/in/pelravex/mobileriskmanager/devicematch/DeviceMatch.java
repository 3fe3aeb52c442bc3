package in.pelravex.mobileriskmanager.devicematch;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import in.pelravex.mobileriskmanager.Nullable;

import java.util.UUID;

/**
 * Immutable match record. Only matchId is always set; name, email and phone may be null.
 */
public final class DeviceMatch {

    @Keep
    public static final class Builder  {

        private String email;
        private String name;
        private String phone;

        /**
         * Each call draws a new random UUID, so building twice from one builder gives two distinct
         * matchIds. Fields whose setter was never called stay null.
         */
        @NonNull
        public DeviceMatch build() {
            return new DeviceMatch(
                UUID.randomUUID().toString(),
                name,
                email,
                phone
            );
        }

        /**
         * Setters return the builder for chaining, and a later call overwrites the earlier value.
         */
        public Builder setEmail(@NonNull String email) {
            this.email = email;
            return this;
        }

        public Builder setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        public Builder setPhone(@NonNull String phone) {
            this.phone = phone;
            return this;
        }
    }

    @Nullable
    private final String email;
    @NonNull
    private final String matchId;
    @Nullable
    private final String name;
    @Nullable
    private final String phone;

    private DeviceMatch(@NonNull String matchId, @Nullable String name, @Nullable String email, @Nullable String phone) {
        this.matchId = matchId;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    @Nullable
    public final String getEmail() {
        return this.email;
    }

    @NonNull
    public final String getMatchId() {
        return this.matchId;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getPhone() {
        return this.phone;
    }
}
