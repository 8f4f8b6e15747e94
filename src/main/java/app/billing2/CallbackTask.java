/*
 * Acts as a callback whose work depends on kind, casting owner and payload to match. execute takes
 * owner as a DbContext: kind 1 deletes the events whose ids are in an Iterable payload, and any
 * other kind records a DbEvent marked INVALID_PAYLOD for each entry of a Map payload.
 * onAcknowledgeResponse instead takes owner as an AcknowledgeHandler and payload as a Purchase, so
 * one instance suits only one of these uses.
 */
package app.billing2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import transport.DbEvent;
import transport.DbContext;

import app.store.EventStore;

import app.audio.BillingResult;

import app.config.PayloadErrorCode;

import app.billing.PrefsHelper;

import billingcore.BillingClientImpl;
import billingapi.ResponseCallback;

import errors.MapCallback;

import java.util.Map;
import java.util.Set;

public final class CallbackTask implements ResponseCallback, MapCallback {

    public final int kind;
    public final Object owner;
    public final Object payload;

    public CallbackTask(int kind, Object o, Object payload) {
        this.kind = kind;
        this.owner = o;
        this.payload = payload;
    }

    @Override
    public final Object execute() {
        int kind = this.kind;
        Object payload = this.payload;
        DbContext o = (DbContext) this.owner;
        switch(kind) {
            case 1:
                Iterable ids = (Iterable) payload;
                EventStore eventStore = (EventStore) o.eventStore;
                eventStore.getClass();
                // An empty id collection returns before any SQL is built, so no DELETE is run with
                // an empty in-list.
                if (!ids.iterator().hasNext()) {
                    return null;
                }

                String sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(ids);
                android.database.sqlite.SQLiteDatabase sqLiteDatabase = eventStore.getDatabase();
                android.database.sqlite.SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
                statement.execute();
                statement.close();
                return null;
            default:
                Map map = (Map) payload;
                o.getClass();
                for (Map.Entry next : (Set<Map.Entry>) map.entrySet()) {
                    // Each map value must be an Integer and is widened to a long id, paired with
                    // the map key as the name in the DbEvent.
                    long id = ((Integer) next.getValue()).intValue();
                    PayloadErrorCode status = PayloadErrorCode.INVALID_PAYLOD;
                    String backendName = (String) next.getKey();
                    EventStore transportContext = (EventStore) o.metricsStore;
                    transportContext.getClass();
                    DbEvent ev = new DbEvent(id, backendName, status);
                    transportContext.record(ev);
                }
                return null;
        }
    }

    @Override
    public final void onAcknowledgeResponse(BillingResult billingResult) {
        AcknowledgeHandler owner = (AcknowledgeHandler) this.owner;
        Purchase purchase = (Purchase) this.payload;
        owner.getClass();
        // Only response code 0 counts as success: the status view text changes, the token is
        // stored under purchaseToken, and billingClient.b() is called when a client is present.
        // Any other code changes nothing but the error log.
        if (billingResult.responseCode == 0) {
            StringBuilder sb = new StringBuilder("Purchase acknowledged ok");
            Log.d("AcknowledgePurchase", sb.toString());
            TextView logo = (TextView) owner.statusView;
            logo.setText("Developers");
            PrefsHelper prefsHelper = PrefsHelper.get((Activity) owner.activity);
            String purchaseToken = purchase.b();
            SharedPreferences prefs = (SharedPreferences) prefsHelper.preferences;
            prefs.edit().putString("purchaseToken", purchaseToken).apply();
            BillingClientImpl billingClient = (BillingClientImpl) owner.billingClient;
            if (billingClient != null) {
                billingClient.b();
            }
        } else {
            Log.e("AcknowledgePurchase", "Error acknowledging purchase");
        }
    }
}
