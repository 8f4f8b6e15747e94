package app.billing;

/**
 * State of one mod purchase check, started by a tap on a mod in the bot sheet (MultiTaskHandler):
 * the billing client and its listener, the activity for toasts, the tapped model, its mod's data
 * store and the Live2D manager to reload once the mod is unlocked.
 */
public final class Owner {
    /**
     * Every field is an Object and stays null until set; each user casts to the type it stored.
     */
    public Object purchasesListener;
    public Object activity;
    public Object billingClient;
    public Object cacheConfig;
    public Object dataStore;
    public Object model;
}
