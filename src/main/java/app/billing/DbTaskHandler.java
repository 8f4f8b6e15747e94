/*
 * A callback object whose kind, fixed at construction, picks the behaviour of each interface
 * method it implements. As a Transform, apply turns a cursor, database or throwable into a result
 * for the event store: transport contexts read from rows, a first long, a boolean, concatenated
 * blobs, or a LockException for a timeout. Kind 10 runs its own query and feeds the cursor back
 * through a kind-12 handler via EventStore.withCursor. The inset and splash methods ignore the
 * kind.
 */
package app.billing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import app.audio.BillingResult;
import app.compat.CompatHelper;
import app.encoding.StoreEncoding;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.locking.LockException;
import app.priority.PriorityMapping;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.store.EventStore;
import app.store.Transform;
import com.google.android.gms.tasks.OnFailureListener;
import splash.KeepOnScreenCondition;
import app.transport.ContextRecord;

import java.util.ArrayList;
import java.util.List;

public final class DbTaskHandler implements PurchasesUpdatedListener, OnApplyWindowInsetsListener, OnFailureListener, Transform, KeepOnScreenCondition {
    public final int kind;

    public DbTaskHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        // Only kind 0 logs the update's response code; every other kind ignores purchase updates.
        switch (this.kind) {
            case 0:
                Log.d("TAG", ": " + billingResult.responseCode);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        // Only kind 3 logs the failure message; other kinds drop it.
        switch (this.kind) {
            case 3:
                Log.e("AppUpdateChecker", "Error checking for updates: " + exception.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        Object result = null;
        switch (kind) {
            // Kinds 9 and 8 never return a value: the Throwable passed in becomes the cause of a
            // LockException whose message names the step that timed out.
            case 9: {
                // reading the constant makes sure the store class is initialised
                StoreEncoding logger = EventStore.ENCODING;
                throw new LockException("Timed out while trying to open db.", (Throwable) input);
            }
            case 8: {
                StoreEncoding logger = EventStore.ENCODING;
                throw new LockException("Timed out while trying to acquire the lock.", (Throwable) input);
            }
            case 13:
                // Kind 13 advances the cursor once and returns the Boolean from moveToNext, which
                // is true while a row remains.
                result = ((Cursor) input).moveToNext();
                break;
            case 12: {
                Cursor cursor = (Cursor) input;
                StoreEncoding logger = EventStore.ENCODING;
                ArrayList arrayList = new ArrayList();
                // Columns 1, 2 and 3 match backend_name, priority and extras in the kind-10 query.
                // A null extras stays null, and any other value is Base64-decoded with default
                // flags.
                while (cursor.moveToNext()) {
                    CompatHelper compatHelper = ContextRecord.builder();
                    String string = cursor.getString(1);
                    compatHelper.setBackendName(string);
                    compatHelper.setPriority(PriorityMapping.fromValue(cursor.getInt(2)));
                    String string1 = cursor.getString(3);
                    compatHelper.setSecond(string1 == null ? null : Base64.decode(string1, 0));
                    Object transportContext = compatHelper.buildContext();
                    arrayList.add(transportContext);
                }
                result = arrayList;
                break;
            }
            case 11: {
                Cursor cursor = (Cursor) input;
                StoreEncoding logger = EventStore.ENCODING;
                // Kind 11 reads column 0 of the first row only and yields 0 when there is no row.
                // Kind 14 yields null in that case, so a caller can tell an absent row from a
                // stored 0.
                if (cursor.moveToNext()) {
                    long j = cursor.getLong(0);
                    result = Long.valueOf(j);
                } else {
                    result = Long.valueOf(0L);
                }
                break;
            }
            case 14: {
                Cursor cursor = (Cursor) input;
                StoreEncoding logger = EventStore.ENCODING;
                if (cursor.moveToNext()) {
                    Long value = cursor.getLong(0);
                    result = value;
                } else {
                    result = null;
                }
                break;
            }
            case 15: {
                Cursor cursor = (Cursor) input;
                StoreEncoding logger = EventStore.ENCODING;
                // Kind 15 yields true only when the cursor has at least one row; a count of 0
                // gives false.
                int count = cursor.getCount()<= 0 ? 0 : 1;
                result = count != 0;
                break;
            }
            case 10: {
                SQLiteDatabase db = (SQLiteDatabase) input;
                StoreEncoding logger = EventStore.ENCODING;
                DbTaskHandler handler = new DbTaskHandler(12);
                // Selects each transport context that at least one event refers to, without
                // duplicates. The result is the list built by case 12.
                Cursor cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                result = EventStore.withCursor(cursor, handler);
                break;
            }
            default: {
                Cursor cursor = (Cursor) input;
                StoreEncoding logger = EventStore.ENCODING;
                ArrayList arrayList = new ArrayList();
                // Default kind: each row's column-0 blob is collected while the total length is
                // summed, so the output array is allocated once at its final size.
                int i = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    arrayList.add(blob);
                    i += blob.length;
                }
                // join all blobs into one array
                result = new byte[i];
                int i2 = 0;
                // Each blob is copied at the running offset. For blobs of lengths 3 and 5 the
                // result has 8 bytes, and the second blob starts at index 3.
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    byte[] bytes = (byte[]) arrayList.get(i3);
                    System.arraycopy(bytes, 0, result, i2, bytes.length);
                    i2 += bytes.length;
                }
                break;
            }
        }
        return result;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The view is padded by the system-bar insets, and the same insets are returned without
        // being consumed.
        Insets rect = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int paddingLeft = rect.left;
        int paddingTop = rect.top;
        int paddingRight = rect.right;
        int paddingBottom = rect.bottom;
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return insets;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        // Ignores the kind and never asks to keep the splash on screen.
        return false;
    }
}
