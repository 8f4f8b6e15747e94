/*
 * Bundles many unrelated deferred actions into one Runnable: kind picks a branch of run(), and
 * target and arg carry that branch's two operands, cast without checks to the types the branch
 * expects. Branch 0 reports a CountdownController's remaining seconds to its listener. Other
 * branches deliver billing results and timeout fallbacks, cancel overdue futures, finish activity
 * recreation, route Google API connection and sign-in results, and call task listeners under their
 * lock. Any kind outside 0–19, including the 20 set by the EventBus constructor, takes one post
 * from the queue in arg and posts its event.
 */
package app.timer;

import app.recreate.RecreateCallbacks;
import app.recreate.RecreateHelper;

import android.app.Application;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.U_2;
import androidx.fragment.app.g0_2;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.play_billing.p_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import n1.n_2;
import n1.w_2;

import u.A_2;
import u.m_2;
import u.o_2;

import app.audio.BillingResult;
import billingcore.BillingClientImpl;
import billingcore.BillingResults;

import org.greenrobot.eventbus.EventBus;

import eventbus.PendingPost;
import eventbus.PendingPostQueue;

import app.billing2.BillingManager;
import app.billing2.PurchaseListener;

import app.billing.DbTaskHandler;

import v.l_2;

// Shared runnable; kind selects which action run() performs.
public final class ActionRunnable implements Runnable {
    /**
     * Values 0 to 19 each have their own branch in run(); every other value falls to the default
     * branch, which expects a PendingPostQueue in arg and an EventBus in target.
     */
    public final int kind;

    /**
     * Its type depends on kind. A wrong type only fails at run() time, with a ClassCastException.
     */
    public final Object target;
    public final Object arg;

    /**
     * The same three fields as the other constructor, with the parameters in another order.
     * CountdownController.postUpdate calls this one as (handler, controller, 0), so arg holds the
     * Handler and target holds the controller.
     */
    public ActionRunnable(Object arg, Object target, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    public ActionRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    // Delivers one queued post per run through the default branch.
    public ActionRunnable(EventBus target) {
        this.kind = 20;
        this.target = target;
        // The queue is created empty and is reachable only through the public arg field. A run
        // before anything is queued there throws IllegalStateException.
        this.arg = new PendingPostQueue();
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CountdownController cc = (CountdownController) target;
                // Rounded up, so 1500 ms reports 2 seconds, and a tick that comes a few ms late
                // still reports its own second.
                int seconds = (int) ((cc.remainingMillis + 999) / 1000);

                if (cc.listener != null) {
                    cc.listener.onTimerUpdate(seconds);
                }

                // One report per run: the timer's ticks run the next one, so the reports stop
                // when the countdown ends or is cancelled.
                return;
            }
            case 1: {
                // An empty result list is ignored. Otherwise every product is appended to
                // purchases, and only the first is logged.
                if (!((List) arg).isEmpty()) {
                    ProductDetails pd = (ProductDetails) ((List) arg).get(0);
                    ((BillingManager) target).purchases.addAll((List) arg);

                    ProductDetails.OneTimePurchaseOfferDetails details = pd.getOneTimePurchaseOfferDetails();
                    // Throws NullPointerException when the first product has no one-time offer,
                    // after the list has already been added.
                    Objects.requireNonNull(details);
                    Log.d("APP Purchase", "showProducts: " + details.getFormattedPrice() + "  -  " + pd.getName());
                }
                return;
            }
            case 2: {
                // The four checks here run in order, and each later one does not depend on the
                // earlier ones. presenter.y is cleared on every path, even when no window token is
                // present.
                l_2 presenter = (l_2) target;
                o_2 menu = presenter.g;
                if (menu != null) {
                    m_2 callback = menu.e;
                    if (callback != null) {
                        callback.r(menu);
                    }
                }
                View view = (View) presenter.l;
                // A view with no window token is not attached to a window, so the popup in arg is
                // neither stored nor has d called on it.
                if (view != null && view.getWindowToken() != null) {
                    A_2 popup = (v.h_2) arg;
                    if (popup.b()) {
                        presenter.w = (v.h_2) arg;
                    } else if (popup.f != null) {
                        popup.d(0, 0, false, false);
                        presenter.w = (v.h_2) arg;
                    }
                }
                presenter.y = null;
                return;
            }
            case 3: {
                ((RecreateCallbacks) arg).currentlyRecreatingToken = target;
                return;
            }
            case 4: {
                ((Application) arg).unregisterActivityLifecycleCallbacks((RecreateCallbacks) target);
                return;
            }
            case 5: {
                try {
                    // The newer method takes the activity record, a flag and a reason string. The
                    // legacy one takes only the record and the flag, so the reason is left out
                    // there.
                    Method method = RecreateHelper.stopActivityMethod;
                    if (method != null) {
                        method.invoke(arg, target, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        RecreateHelper.stopActivityLegacyMethod.invoke(arg, target, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a RuntimeException of exactly that class whose message starts with
                    // "Unable to stop" is rethrown. Subclasses, a null message or any other
                    // message are swallowed, and other Throwables are logged and swallowed.
                    if (e.getClass() != RuntimeException.class || e.getMessage() == null || !e.getMessage().startsWith("Unable to stop")) {
                        return;
                    }
                    throw e;
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
                return;
            }
            case 6: {
                U_2.b((ArrayList) arg, 4);

                return;
            }
            case 7: {
                ((androidx.fragment.app.g_2) arg).c();
                return;
            }
            case 8: {
                ((g0_2) arg).c();
                return;
            }
            case 9: {
                BillingClientImpl billingClientImpl = (BillingClientImpl) arg;
                BillingResult billingResult = (BillingResult) target;
                // No purchases come with this result, so the listener receives a null list, not an
                // empty one.
                if (billingClientImpl.getPurchasesUpdatedListener() != null) {
                    billingClientImpl.getPurchasesUpdatedListener().onPurchasesUpdated(billingResult, null);
                    return;
                }

                p_2.e("BillingClient", "No valid listener is set in BroadcastManager");

                return;
            }
            case 10: {
                BillingClientImpl billingClientImpl = (BillingClientImpl) arg;
                AcknowledgePurchaseResponseListener responseCallback = (AcknowledgePurchaseResponseListener) target;
                // A timeout fallback: the caller's listener gets SERVICE_TIMEOUT in place of a
                // real response.
                BillingResult billingResult = BillingResults.SERVICE_TIMEOUT;
                responseCallback.onAcknowledgePurchaseResponse(billingResult);
                return;
            }
            case 11: {
                Future future = (Future) arg;
                // A future that already finished or was cancelled is left alone, and the fallback
                // in target is not run. cancel(true) may interrupt the thread running the task.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnable = (Runnable) target;
                    future.cancel(true);
                    p_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                        return;
                    }
                    return;
                }
                return;
            }
            case 12: {
                BillingClientImpl billingClientImpl = (BillingClientImpl) arg;
                PurchasesResponseListener listener = (PurchasesResponseListener) target;
                BillingResult billingResult = BillingResults.SERVICE_TIMEOUT;
                // No purchases come with a timeout: the list is empty.
                listener.onQueryPurchasesResponse(billingResult, new ArrayList<>());
                return;
            }
            case 13: {
                BillingClientImpl billingClientImpl = (BillingClientImpl) arg;
                PurchaseListener purchaseListener = (PurchaseListener) target;
                // Loading fails softly here, with an empty product list, so listeners can treat it
                // like an empty store.
                purchaseListener.onProductsLoaded(new ArrayList<>());
                return;
            }
            case 14: {
                u0.e_2 connection = (u0.e_2) target;
                // The API state is looked up in connection.j.j by connection.g. If there is no
                // entry for that key, the ConnectionResult is dropped.
                n_2 apiState = (n_2) connection.j.j.get(connection.g);
                if (apiState != null) {
                    if (((ConnectionResult) arg).getErrorCode() == ConnectionResult.SUCCESS) {
                        // Setting e lets branch 15 call f.e as soon as an account accessor
                        // arrives. Branch 15 stores h and i in turn, so either order of the two
                        // branches reaches f.e.
                        connection.e = true;
                        if (connection.f.d()) {
                            if (connection.e) {
                                IAccountAccessor accountAccessor = (IAccountAccessor) connection.h;
                                if (accountAccessor != null) {
                                    connection.f.e(accountAccessor, connection.i);
                                }
                            }
                        } else {
                            try {
                                m1.b_2 client = connection.f;
                                // SecurityException from this call becomes DEVELOPER_ERROR for the
                                // API state, after f.c is given the message.
                                client.e(null, client.a());
                            } catch (SecurityException e2) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e2);
                                connection.f.c("Failed to get service from broker.");
                                apiState.o(new ConnectionResult(ConnectionResult.DEVELOPER_ERROR), null);
                            }
                        }
                    } else {
                        // A failed connection is passed on unchanged, with no fallback attempt.
                        apiState.o((ConnectionResult) arg, null);
                    }
                }
                return;
            }
            case 15: {
                w_2 signInCoordinator = (w_2) target;
                x1.i_2 signInResponse = (x1.i_2) arg;
                q1.b_2 defaultBuilder = w_2.h;
                ConnectionResult status = signInResponse.f;
                u0.e_2 connection = signInCoordinator.g;
                // There are two levels of status. The outer response status and the account
                // result's own status must both be SUCCESS before an accessor is used, and the
                // first failure found goes to connection.b.
                if (status.getErrorCode() == ConnectionResult.SUCCESS) {
                    o1.r_2 authAccountResult = signInResponse.g;
                    Preconditions.checkNotNull(authAccountResult);
                    ConnectionResult status2 = authAccountResult.g;
                    if (status2.getErrorCode() != ConnectionResult.SUCCESS) {
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(status2)), new Exception());
                        connection.b(status2);
                    } else {
                        IBinder iBinder = authAccountResult.f;
                        IAccountAccessor accountAccessor = null;
                        if (iBinder != null) {
                            // A local object of the wanted type is used directly. Otherwise the
                            // binder is wrapped in a proxy.
                            accountAccessor = IAccountAccessor.Stub.asInterface(iBinder);
                        }
                        connection.getClass();
                        // Both the accessor and signInCoordinator.d are needed, and a missing one
                        // is reported as a ConnectionResult with SIGN_IN_REQUIRED.
                        if (accountAccessor == null || signInCoordinator.d == null) {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            connection.b(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                        } else {
                            connection.h = accountAccessor;
                            connection.i = signInCoordinator.d;
                            // e is set by branch 14 on a successful connection. Until then h and i
                            // are only stored here.
                            if (connection.e) {
                                connection.f.e(accountAccessor, signInCoordinator.d);
                            }
                        }
                    }
                } else {
                    connection.b(status);
                }
                // Runs on every path, success or failure, after the outcome has reached the
                // connection.
                signInCoordinator.f.b();
                return;
            }
            case 16: {
                ((n1.j_2) target).getClass();
                return;
            }
            case 17: {
                // The listener field d is read and called under lock c, so a clear of d that is
                // made under the same lock cannot interleave with the call. A null d means the
                // call is skipped.
                synchronized (((y1.e_2) target).c) {
                    OnCompleteListener completeListener = (OnCompleteListener) ((y1.e_2) target).d;
                    if (completeListener != null) {
                        completeListener.onComplete((Task) arg);
                    }
                }
                return;
            }
            case 18: {
                synchronized (((y1.e_2) target).c) {
                    DbTaskHandler workCallback = (DbTaskHandler) ((y1.e_2) target).d;
                    if (workCallback != null) {
                        Task result = (Task) arg;
                        Throwable throwable;
                        // The result's own lock guards its error, so getException reads it under
                        // that lock, nested inside c.
                        throwable = result.getException();
                        // The failure branch expects the Task to hold an exception. If it does
                        // not, this throws NullPointerException inside the lock, before anything
                        // is logged.
                        Preconditions.checkNotNull(throwable);
                        workCallback.getClass();
                        Log.e("AppUpdateChecker", "Error checking for updates: " + throwable.getMessage());
                    }
                }
                return;
            }
            case 19: {
                synchronized (((y1.e_2) target).c) {
                    OnSuccessListener updateListener = (OnSuccessListener) ((y1.e_2) target).d;
                    if (updateListener != null) {
                        // getResult is read only when a listener is present, so with no listener a
                        // failed Task is never asked for its result.
                        Object result = ((Task) arg).getResult();
                        updateListener.onSuccess(result);
                    }
                }
                return;
            }
            default: {
                // Each run removes at most one post. Several queued posts need one run each, in
                // queue order.
                PendingPost postToProcess = ((PendingPostQueue) arg).poll();
                if (postToProcess != null) {
                    EventBus eventBus = (EventBus) target;
                    // The bus's own delivery to a subscriber is not public: the event is posted.
                    eventBus.post(postToProcess.event);
                    return;
                }
                throw new IllegalStateException("No pending post available");
            }
        }
    }
}
