/*
 * Stand-in for the merged Parcelable creator (R8 named it androidx.activity.result.a, one class
 * for several creators picked by kind) that app.dialog.ClientTelemetry uses as its CREATOR: kind 24
 * reads a ClientTelemetry back from the safe-parcel fields that its writeToParcel writes.
 */
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.dialog.ClientTelemetry;

public final class a implements Parcelable.Creator {
    public final int kind;

    public a(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (kind != 24) {
            throw new IllegalStateException("No creator for kind " + kind);
        }
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int fallbackVersion = 0;
        long version = -1L;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    fallbackVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    version = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ClientTelemetry(fallbackVersion, version, name);
    }

    @Override
    public Object[] newArray(int size) {
        return new ClientTelemetry[size];
    }
}
