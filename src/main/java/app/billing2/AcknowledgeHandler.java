package app.billing2;

/**
 * Host of the restore path (SetupListener's purchase query, CallbackTask's acknowledgement): the
 * activity whose preferences keep the purchase token, the status text that shows the unlocked state,
 * and the billing client, ended once the acknowledgement is done.
 */
public final class AcknowledgeHandler {
    /**
     * Every field is an Object and stays null until set.
     */
    public Object activity;
    public Object statusView;
    public Object billingClient;
}
