package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ErrorFactory;
import parcel.SafeParcelableBase;
import objects.ServiceStats;

import java.util.Arrays;

public final class ClientTelemetry extends SafeParcelableBase {
    /**
     * The creator must be public static CREATOR so Parcelable can rebuild instances.
     */
    public static final Parcelable.Creator<ClientTelemetry> CREATOR = new androidx.activity.result.a(24);
    public final String name;
    public final long version;
    public final int fallbackVersion;

    public ClientTelemetry() {
        name = "CLIENT_TELEMETRY";
        version = 1L;
        fallbackVersion = -1;
    }

    public final long getVersion() {
        // A version of -1 means unset, so the fallback is used; equals, hashCode, toString and the
        // parcel all go through this.
        return version == -1 ? fallbackVersion : version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ClientTelemetry) {
            ClientTelemetry clientTelemetry = (ClientTelemetry) obj;
            // Names match when equal or both null, and versions are compared after the fallback is
            // applied.
            return ((name != null && name.equals(clientTelemetry.name)) || (name == null && clientTelemetry.name == null)) && getVersion() == clientTelemetry.getVersion();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{name, Long.valueOf(getVersion())});
    }

    @Override
    public final String toString() {
        ServiceStats serviceStats = new ServiceStats(this);
        serviceStats.add(name, "name");
        serviceStats.add(Long.valueOf(getVersion()), "version");
        return serviceStats.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // 20293 is the object header magic; fields are numbered 1 to 3 and must stay in step with
        // the creator's reading.
        int beginObjectHeader = ErrorFactory.beginObjectHeader(dest, 20293);
        ErrorFactory.writeString(dest, 1, name);
        // Field 2 holds the raw fallback as a 4-byte int, while field 3 holds the resolved version
        // as 8 bytes.
        ErrorFactory.writeHeader(dest, 2, 4);
        dest.writeInt(fallbackVersion);
        long currentVersion = getVersion();
        ErrorFactory.writeHeader(dest, 3, 8);
        dest.writeLong(currentVersion);
        ErrorFactory.finishObjectHeader(dest, beginObjectHeader);
    }

    public ClientTelemetry(int fallbackVersion, long version, String name) {
        this.name = name;
        this.fallbackVersion = fallbackVersion;
        this.version = version;
    }
}
