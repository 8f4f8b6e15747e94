/*
 * execute() runs event-store work: age clean-up, a store task, reading dropped-event counts or
 * scheduling uploads. apply() either posts a gzip JSON upload and turns the HTTP reply into a
 * BackendResponse, or groups cursor rows into a map. The remaining callbacks handle a model tap
 * that may open a billing connection, the end of a typewriter animation, content committed by an
 * input method, and a new model list from an androidx Observer. Each callback casts payload to the
 * type it needs, so a mismatch fails with ClassCastException.
 */
package app.billing;

import ame.project.claudiame.Core.Mod.DataStore;
import ame.project.claudiame.Core.Mod.Model;
import ame.project.claudiame.Core.Mod.ModelAdapter;
import ame.project.claudiame.Core.Root.Comment;
import ame.project.claudiame.Core.Root.TypeWriter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.lifecycle.Observer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.scheduling.WorkStarter;
import app.store.EventStore;
import app.store.Transform;
import billingcore.BillingClientImpl;
import cct.BackendRequest;
import cct.BackendResponse;
import cct.CctBackend;
import encoders.EncodeFailure;
import errors.MapCallback;
import logging.LogHelper;
import app.config.Settings;
import config.ConfigStore;
import response.UploadResponse;
import scheduling.UploadScheduler;
import store.CleanUpTask;
import store.EventMetadata;
import store.StoreTask;
import tasks.MetricsBuilder;
import tasks.MetricsReader;
import time.TimeSource;
import transport.DbContext;
import transport.Destination;

/**
 * Shared callback: {@code kind} selects the work done for each implemented interface.
 */
public final class MultiTaskHandler implements Observer, ModelAdapter.OnItemClickListener,
        TypeWriter.OnAnimationEndListener, MapCallback, Transform, InputConnectionCompat.OnCommitContentListener {

    /**
     * Picks the branch in execute() (5, 6, 7 or anything else) and in apply() (4 or anything
     * else); the other callbacks ignore it.
     */
    public final int kind;
    /**
     * The object each callback casts and works on, such as an EventStore, a View, a holder or a
     * map; it is final and never replaced.
     */
    public final Object payload;

    public MultiTaskHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    // ── MapCallback: event store work picked by kind ──
    @Override
    public final Object execute() {
        switch (kind) {

        case 5:
            // Removes events older than the configured age
            EventStore uploader = (EventStore) payload;
            // Cut-off time: with now at 1,000,000 ms and maxAgeMs at 600,000, the task gets
            // 400,000.
            long cctClock = ((TimeSource) uploader.clock).now() - uploader.config.maxAgeMs;
            // The task's result is cast to Integer, so CleanUpTask must return an Integer or null.
            Integer result1 = (Integer) uploader.inTransaction(new CleanUpTask(uploader, cctClock));
            return result1;

        case 6:
            // Here the payload is a DbContext, and its metricsStore is the EventStore to use; the
            // task's result is dropped and null is returned.
            EventStore uploader6 = (EventStore) ((DbContext) payload).metricsStore;
            uploader6.inTransaction(new StoreTask(uploader6, 0));
            return null;

        case 7: {
            // Reads the dropped-event counters inside one transaction
            EventStore eventStore = (EventStore) payload;
            MetricsBuilder factory = new MetricsBuilder();
            HashMap map = new HashMap<>();
            SQLiteDatabase database = eventStore.getDatabase();
            // The transaction is opened by hand rather than through inTransaction, so
            // beginTransaction and endTransaction must stay paired.
            database.beginTransaction();
            Settings metrics;
            try {
                // The withCursor result is cast to Settings, so the MetricsReader must produce
                // that type.
                metrics = (Settings) EventStore.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                        new String[0]), new MetricsReader(eventStore, map, factory, 4));
                // This is reached only when the query and the reader finish; if either throws,
                // endTransaction below rolls back and the exception escapes.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return metrics;
        }

        default:
            WorkStarter shard = (WorkStarter) payload;
            EventStore eventStore = (EventStore) shard.store;
            // The task's result must be an Iterable of Destination. Each Destination is then
            // scheduled, outside the transaction, with arguments 1 and false.
            Object result = eventStore.inTransaction(new DbTaskHandler(10));
            UploadScheduler onePlatformBackend = (UploadScheduler) shard.scheduler;
            Iterator it = ((Iterable) result).iterator();
            while (it.hasNext()) {
                onePlatformBackend.schedule((Destination) it.next(), 1, false);
            }
            return null;
        }
    }

    // ── ModelAdapter click listener ──
    @Override
    public final void onItemClick(Model model) {
        // The payload is the listener whose holder supplies the data stores, the view context and
        // the activity.
        ModPreDrawListener panel = (ModPreDrawListener) payload;
        byte[] data = "tap_model".getBytes();
        StringBuilder sb = new StringBuilder();
        // The config key is the uppercase hex of the bytes of "tap_model". It is written before
        // any other check, so every tap sets it.
        for (byte b : data) sb.append(String.format("%02X", b));
        ConfigStore.putString(sb.toString(), "enable");
        ModGroupHolder holder = panel.holder;
        // Any model other than "claudia" needs a DataStore with the same name; without one, the
        // tap ends silently.
        if (!model.getModelName().equals("claudia")) {
            DataStore tempModel = null;
            for (DataStore candidate : holder.dataStores) {
                if (candidate.getName().equals(model.getModelName())) {
                    tempModel = candidate;
                    break;
                }
            }
            if (tempModel == null) {
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) holder.itemView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    // Only an active network with Wi-Fi, cellular or Ethernet transport counts as
                    // online. Any other transport, or missing capabilities, falls through to the
                    // offline toast.
                    if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                        Activity context = holder.adapter.activity;
                        // The Owner collects the billing client, the purchases listener, the
                        // activity, the config, the data store and the model, and it is handed to
                        // BillingSetupListener.
                        Owner checker = new Owner();
                        DbTaskHandler listener = new DbTaskHandler(0);
                        checker.purchasesListener = listener;
                        checker.activity = context;
                        // A null activity throws after the listener and activity fields are set,
                        // but before any billing client is made.
                        if (context == null) {
                            throw new IllegalArgumentException("Please provide a valid Context.");
                        }
                        BillingClientImpl billingClient = new BillingClientImpl(context, listener);
                        checker.billingClient = billingClient;
                        // cacheConfig, dataStore and model are stored on the Owner only after
                        // startConnection has been called.
                        billingClient.startConnection(new BillingSetupListener(checker, context));
                        checker.cacheConfig = ModGroupAdapter.cacheConfig;
                        checker.dataStore = tempModel;
                        checker.model = model;
                        return;
                    }
                }
            }
            // On the offline path the model matrix is still reset after the toast.
            Toast.makeText(holder.itemView.getContext(), "Can't Connect to Server : tested model only", Toast.LENGTH_SHORT).show();
            ModGroupAdapter.cacheConfig.resetModelMatrix();
            return;
        }
        // The "claudia" model needs no data store or network. It shows its name and stores "4"
        // under the hex of "Model", which is "4D6F64656C".
        Toast.makeText(holder.itemView.getContext(), model.getModelName(), Toast.LENGTH_SHORT).show();
        byte[] data2 = "Model".getBytes();
        StringBuilder sb2 = new StringBuilder();
        for (byte b : data2) sb2.append(String.format("%02X", b));
        ConfigStore.putString(sb2.toString(), "4");
        ModGroupAdapter.cacheConfig.resetModelMatrix();
    }

    // ── TypeWriter.OnAnimationEndListener ──
    @Override
    public final void onAnimationEnd() {
        // Forwards the end of the typing animation to the Comment held in payload.
        Comment.onTextAnimationEnd((Comment) payload);
    }

    // ── OnCommitContentListener: hands content from the IME to the view ──
    @Override
    public final boolean onCommitContent(InputContentInfoCompat content, int flags, Bundle bundle) {
        View view = (View) payload;
        // Flag bit 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION. From API 25 the read permission
        // is requested before the URI is used, and a failure rejects the content.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                content.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) content.unwrap();
            // The caller's bundle is copied rather than changed. The copy then carries the
            // unwrapped content info under the extra key, so the receiving view can reach it.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ClipData clipData = new ClipData(content.getDescription(),
                new ClipData.Item(content.getContentUri()));
        // The builder picks the platform (API 31+) or compat implementation itself.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns whatever the view did not take, so true means the view
        // consumed all of the content.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    // ── Transform ──
    @Override
    public final Object apply(Object o) {
        try {
            switch (kind) {
                case 4: {
                    // Posts the gzip-compressed request and reads the backend's reply
                    CctBackend backend = (CctBackend) payload;
                    BackendRequest request = (BackendRequest) o;
                    URL url = request.url;
                    String tag = LogHelper.tag("CctTransportBackend");
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Making request to: %s", url));
                    }
                    HttpURLConnection conn = (HttpURLConnection) request.url.openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(backend.readTimeout);
                    conn.setDoOutput(true);
                    // Redirects are not followed here; a 301, 302 or 307 reply is returned below
                    // with its Location URL instead.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    conn.setRequestProperty("Content-Encoding", "gzip");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    if (apiKey != null) {
                        conn.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Only failures while connecting or writing the body are mapped.
                    // ConnectException and UnknownHostException give 500, while EncodeFailure and
                    // any other IOException give 400. The two clauses must keep this order because
                    // ConnectException is itself an IOException.
                    try {
                        OutputStream os = conn.getOutputStream();
                        try {
                            GZIPOutputStream gzip = new GZIPOutputStream(os);
                            try {
                                // The body is encoded straight into the gzip stream. Closing gzip
                                // writes its trailer, and each close failure is attached as a
                                // suppressed exception to the first error.
                                backend.encoder.encode(request.body, new BufferedWriter(new OutputStreamWriter(gzip)));
                            } catch (Throwable e) {
                                try { gzip.close(); } catch (Throwable e2) { e.addSuppressed(e2); }
                                throw e;
                            }
                            gzip.close();
                        } catch (Throwable e) {
                            if (os != null) { try { os.close(); } catch (Throwable e2) { e.addSuppressed(e2); } }
                            throw e;
                        }
                        if (os != null) os.close();
                    } catch (ConnectException | UnknownHostException e) {
                        LogHelper.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new BackendResponse(500, null, 0L);
                    } catch (EncodeFailure | IOException e) {
                        LogHelper.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new BackendResponse(400, null, 0L);
                    }
                    // From here on, exceptions are not mapped to a status and go to the outer
                    // catch.
                    int code = conn.getResponseCode();
                    String tag2 = LogHelper.tag("CctTransportBackend");
                    if (Log.isLoggable(tag2, 4)) {
                        Log.i(tag2, String.format("Status Code: %d", code));
                    }
                    LogHelper.debug("CctTransportBackend", "Content-Type: %s", conn.getHeaderField("Content-Type"));
                    LogHelper.debug("CctTransportBackend", "Content-Encoding: %s", conn.getHeaderField("Content-Encoding"));
                    if (code == 302 || code == 301 || code == 307) {
                        String loc = conn.getHeaderField("Location");
                        return new BackendResponse(code, new URL(loc), 0L);
                    }
                    // Any other status that is not 200, such as 404, comes back with no URL and a
                    // next-request delay of 0.
                    if (code != 200) {
                        return new BackendResponse(code, null, 0L);
                    }
                    BackendResponse response;
                    try (InputStream is = conn.getInputStream()) {
                        // The reply is unzipped only when the server marks it as gzip; otherwise
                        // it is parsed as it arrives.
                        InputStream stream = "gzip".equals(conn.getHeaderField("Content-Encoding")) ? new GZIPInputStream(is) : is;
                        try {
                            long l = UploadResponse.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestMillis;
                            response = new BackendResponse(code, null, l);
                        } catch (Throwable e) {
                            if (stream != null) { try { stream.close(); } catch (Throwable e2) { e.addSuppressed(e2); } }
                            throw e;
                        }
                        if (stream != null) stream.close();
                    }
                    return response;
                }
                default: {
                    // Groups the (name, value) rows of the cursor by event id
                    Map map = (Map) payload;
                    Cursor cursor = (Cursor) o;
                    // Each row is read as column 0 event id, column 1 name and column 2 value. The
                    // cursor is walked from its current position to the end.
                    while (cursor.moveToNext()) {
                        long backendId = cursor.getLong(0);
                        Set set = (Set) map.get(backendId);
                        // A set is created the first time an id appears, so an id with three rows
                        // gets one set that collects its three entries.
                        if (set == null) {
                            set = new HashSet();
                            map.put(backendId, set);
                        }
                        set.add(new EventMetadata(cursor.getString(1), cursor.getString(2)));
                    }
                    // Results go into the payload map; the return value here is always null.
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves apply() without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // ── Observer: replaces the shown model list ──
    @Override
    public final void onChanged(Object o) {
        ModGroupHolder holder = (ModGroupHolder) payload;
        List<Model> list = (List<Model>) o;
        Log.d("Vew BOT Adapter", "updateAdapter: ");
        // The holder's list is refilled in place, keeping the same list object, and
        // notifyDataSetChanged then redraws every row.
        holder.models.clear();
        holder.models.addAll(list);
        holder.modelAdapter.notifyDataSetChanged();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw; nothing is ever returned.
        throw (T) thrown;
    }
}
