/*
 * A parcelable value made of a name and a version. Equality, hashing and toString all use the
 * effective version from getVersion, which falls back to fallbackVersion when version is -1.
 * writeToParcel stores the name, the fallback and the effective version as fields 1 to 3. The
 * no-argument constructor gives name "CLIENT_TELEMETRY", version 1 and fallback -1.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class ClientTelemetry extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ClientTelemetry> CREATOR = new ClientTelemetryCreator();
    public final String name;
    public final long version;
    public final int fallbackVersion;

    public ClientTelemetry() {
        name = "CLIENT_TELEMETRY";
        version = 1L;
        fallbackVersion = -1;
    }

    public final long getVersion() {
        // For example, version -1 with fallback 4 gives 4, while version 1 gives 1 whatever the
        // fallback is.
        return version == -1 ? fallbackVersion : version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ClientTelemetry) {
            ClientTelemetry clientTelemetry = (ClientTelemetry) obj;
            // Names are compared null-safely. Two instances with different raw versions but the
            // same effective version are equal.
            return ((name != null && name.equals(clientTelemetry.name)) || (name == null && clientTelemetry.name == null)) && getVersion() == clientTelemetry.getVersion();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // This hashes the same effective version that equals compares, so equal objects hash
        // alike.
        return Arrays.hashCode(new Object[]{name, Long.valueOf(getVersion())});
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper serviceStats = Objects.toStringHelper(this);
        serviceStats.add("name", name);
        serviceStats.add("version", Long.valueOf(getVersion()));
        return serviceStats.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader writes the header magic 20293; fields are numbered 1 to 3 and must stay
        // in step with the creator's reading.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, name, false);
        SafeParcelWriter.writeInt(dest, 2, fallbackVersion);
        // Slot 3 receives the resolved version, not the raw field, so -1 never reaches the parcel
        // unless the fallback is also -1.
        long currentVersion = getVersion();
        SafeParcelWriter.writeLong(dest, 3, currentVersion);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }

    /**
     * The parameters come in the order fallback, version, name, which is not the field declaration
     * order.
     */
    public ClientTelemetry(int fallbackVersion, long version, String name) {
        this.name = name;
        this.fallbackVersion = fallbackVersion;
        this.version = version;
    }
}
