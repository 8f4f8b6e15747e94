/*
 * Packs many unrelated roles into one class: an integer kind plus three untyped slots. Each
 * constructor picks a kind and fills the slots for one role, such as a styled-attribute reader, a
 * widget measurer, a builder for backend context or schedule settings, a view-model lookup, an
 * encoder or a location lookup. Each method casts the slots to the types its own role stored, so
 * it works only on an instance built for that role and fails at the cast on any other. Some roles
 * need a call order: setBackendName and setPriority before buildContext, and recycle2 only after
 * the last attribute read.
 */
package app.compat

import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.widget.AutoCompleteTextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.res.ResourcesCompat.FontCallback
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.store.EventStore
import apikeys.ApiKey
import backend.BackendContext
import backend.BackendDispatcher
import creation.CreationParams
import creation.EmptyCreationParams
import creation.InitializerFactory
import encoding.EncodingFailure
import encoding.TypeEncoder
import events.Encoding
import events.Priority
import inject.InstanceProvider
import inputcontent.ContentInfoImpl
import measure.Measurement
import measure.Measurer
import messages.Payload
import protobuf.ProtoWriter
import referring.CollectionReferring
import referring.MapReferring
import registry.Registry
import schedule.ScheduleConfig
import scheduling.ContextModuleProvider
import scheduling.SchedulerConfig
import scheduling.WorkScheduler
import shared.Contract
import solver.LinearRow
import solver.Variable
import telemetry.TelemetryClientBuilder
import transforms.DefaultTransform
import transports.EventTransport
import widgets.Widget
import widgets.WidgetContainer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.lang.reflect.AccessibleObject
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The interface members read the slots directly: the content Uri from first, the description from
 * second and the link Uri from third, while get builds a scheduler from the three providers held
 * in the slots.
 */
class CompatHelper : ContentInfoImpl, Contract, InstanceProvider {

    // kind selects the role of this instance; first, second and third hold that role's state
    var kind: Int = 0
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    /**
     * Kind 11 gets a plain Object, a ConcurrentHashMap and a ReferenceQueue, and kinds 18 and 20
     * leave every slot null. Any other kind runs the API-level check, then stores each
     * AutoCompleteTextView method it finds and makes it accessible. The NoSuchMethodException is
     * caught for each lookup, so a missing method just leaves its slot null.
     */
    @Throws(NoSuchMethodException::class)
    constructor(kind: Int) {
        this.kind = kind
        if (kind == 11) {
            this.first = Any()
            this.second = ConcurrentHashMap<Any, Any>()
            this.third = ReferenceQueue<Any>()
        } else if (kind == 18 || kind == 20) {
            // these kinds keep every slot empty
        } else {
            this.first = null
            this.second = null
            this.third = null

            // On API level 29 or higher this throws UnsupportedClassVersionError before any
            // reflection runs, so no helper of these kinds is created there.
            ensureLegacyApi()
            // look up the hidden AutoCompleteTextView hooks and make them callable
            try {
                // getDeclaredMethod finds methods declared on AutoCompleteTextView itself whatever
                // their visibility, and setAccessible lets a non-public one be invoked later.
                this.first = AutoCompleteTextView::class.java.getDeclaredMethod("doBeforeTextChanged")
                (this.first as AccessibleObject).setAccessible(true)
            } catch (e: NoSuchMethodException) {}
            try {
                this.second = AutoCompleteTextView::class.java.getDeclaredMethod("doAfterTextChanged")
                (this.second as AccessibleObject).setAccessible(true)
            } catch (e: NoSuchMethodException) {}
            try {
                // getMethod finds only public methods, inherited ones included; here it looks up
                // the overload that takes one boolean.
                this.third = AutoCompleteTextView::class.java.getMethod("ensureImeVisible", Boolean::class.java)
                (this.third as AccessibleObject).setAccessible(true)
            } catch (e: NoSuchMethodException) {}
        }
    }

    /**
     * Leaves third null. obtain uses this for kind 3 with a Context and a TypedArray, and the
     * Class constructor uses it for kind 17 with no parent.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(store, factory, EmptyCreationParams.instance)

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, variant: Int) : this(store, factory)

    /**
     * Without a default-factory owner a new-instance factory is used. Lifecycle 2.2.0 has no
     * creation extras, so the extras are always empty.
     */
    constructor(owner: ViewModelStoreOwner) : this(
        owner.viewModelStore,
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else ViewModelProvider.NewInstanceFactory(),
        EmptyCreationParams.instance
    )

    constructor(owner: ViewModelStoreOwner, factory: InitializerFactory) : this(
        owner.viewModelStore,
        factory,
        EmptyCreationParams.instance
    )

    /**
     * Kind 17 keeps no parent in first and the class in second; toString walks the first links
     * starting here.
     */
    constructor(type: Class<*>?) : this(17, null, type)

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Kind 21: third is always the fixed API name string, first holds the builder and second the
     * key.
     */
    constructor(first: TelemetryClientBuilder?, second: ApiKey?) {
        this.kind = 21
        this.third = "ClientTelemetry.API"
        this.first = first
        this.second = second
    }

    /**
     * Kind 4 fills only third and second. toString for kind 4 reads first as a Variable and prints
     * its first nine weights, so while first is null it prints "[ ] null".
     */
    constructor(third: LinearRow?, second: LinearRow?) {
        this.kind = 4
        this.third = third
        this.second = second
    }

    /**
     * Kind 9: getViewModelForKey reads the store from first and the factory from second.
     */
    constructor(first: ViewModelStore, second: ViewModelProvider.Factory, third: CreationParams) {
        this.kind = 9
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(first: Runnable?) {
        this.kind = 6
        this.second = CopyOnWriteArrayList<Any>()
        this.third = HashMap<Any, Any>()
        this.first = first
    }

    /**
     * Kind 1: findLastKnownLocation reads the LocationManager from second, and third starts as a
     * new TwilightState.
     */
    constructor(first: Context?, second: LocationManager?) {
        this.kind = 1
        this.third = TwilightState()
        this.first = first
        this.second = second
    }

    /**
     * Kind 5: first is the list collectMatchParentChildren fills, second is the one Measurement
     * that measureChild reuses on every call, and third is the container applyMeasuredBounds lays
     * out.
     */
    constructor(third: WidgetContainer?) {
        this.kind = 5
        this.first = ArrayList<Any>()
        this.second = Measurement()
        this.third = third
    }

    constructor(first: Registry?) {
        this.kind = 13
        this.second = ArrayList<Any>()
        this.third = HashMap<Any, Any>()
        this.first = first
    }

    /**
     * Kind 14: addItem writes into the collection in second while the stack in third is empty;
     * kind 15 below does the same for putValue with a map.
     */
    constructor(first: Class<*>?, second: Collection<*>?) {
        this.kind = 14
        this.third = ArrayList<Any>()
        this.first = first
        this.second = second
    }

    constructor(first: Class<*>?, second: Map<*, *>?) {
        this.kind = 15
        this.third = ArrayList<Any>()
        this.first = first
        this.second = second
    }

    fun hasAttribute(attr: Int): Boolean = (second as TypedArray).hasValue(attr)

    /**
     * Copies the widget's two behaviors and current size into the shared Measurement, clears
     * needsSolverPass and records the strategy. It then lets the measurer fill in results, writes
     * the measured size and baseline back to the widget, resets the strategy to 0 and returns
     * needsSolverPass as the measurer left it. After each call the Measurement holds only that
     * widget's values.
     */
    fun measureChild(measureStrategy: Int, widget: Widget, measurer: Measurer): Boolean {
        val measure = second as Measurement
        val behaviors = widget.dimensionBehaviors
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.getWidth()
        (second as Measurement).verticalDimension = widget.getHeight()
        val state = second as Measurement
        state.needsSolverPass = false
        state.measureStrategy = measureStrategy

        val horizontalBehavior = state.horizontalBehavior == 3
        val verticalBehavior = state.verticalBehavior == 3
        // An axis qualifies only if its behavior is 3 and the widget's dimension ratio is
        // positive; both axes test the same ratio.
        val horizontalSet = horizontalBehavior && widget.dimensionRatio > 0.0f
        val verticalSet = verticalBehavior && widget.dimensionRatio > 0.0f
        val t1 = widget.matchConstraintDefaults
        // A qualifying axis whose match-constraint default is 4 is passed to the measurer as
        // behavior 1. For example, behaviors [3, 3] with ratio 1.5 and defaults [4, 0] send [1,
        // 3]. Only the Measurement copy changes here; the widget's own behaviors stay as they
        // were.
        if (horizontalSet && t1[0] == 4) {
            state.horizontalBehavior = 1
        }
        if (verticalSet && t1[1] == 4) {
            state.verticalBehavior = 1
        }

        measurer.measure(widget, state)
        widget.setWidth((second as Measurement).measuredWidth)
        widget.setHeight((second as Measurement).measuredHeight)
        val measured = second as Measurement
        widget.hasBaseline = measured.measuredHasBaseline
        widget.setBaselineDistance(measured.measuredBaseline)
        val done = second as Measurement
        done.measureStrategy = 0
        return done.needsSolverPass
    }

    /**
     * While the stack in third is empty the entry goes into the map in second. Otherwise it goes
     * into the pending map of the last stack entry; with two stacked entries, for example, it
     * lands in the second entry's pending map.
     */
    fun putValue(key: Any?, value: Any?) {
        val mCompositeStack = third as MutableList<MapReferring>
        if (mCompositeStack.isEmpty()) {
            (second as MutableMap<Any?, Any?>)[key] = value
        } else {
            val last = mCompositeStack[mCompositeStack.size - 1]
            (last.pending as MutableMap<Any?, Any?>)[key] = value
        }
    }

    /**
     * Returns the TypedArray to the system, so no attribute getter here may be called on this
     * helper afterwards.
     */
    fun recycle2() {
        (second as TypedArray).recycle()
    }

    /**
     * Routes the same way as putValue, but for collections: the item goes to the collection in
     * second, or to the pending collection of the last stack entry.
     */
    fun addItem(item: Any?) {
        val mCompositeStack = third as MutableList<CollectionReferring>
        if (mCompositeStack.isEmpty()) {
            (second as MutableCollection<Any?>).add(item)
        } else {
            val last = mCompositeStack[mCompositeStack.size - 1]
            (last.pending as MutableCollection<Any?>).add(item)
        }
    }

    fun setBackendName(backendName: String?) {
        if (backendName == null) throw NullPointerException("Null backendName")
        this.first = backendName
    }

    fun setPriority(priority: Priority?) {
        if (priority == null) throw NullPointerException("Null priority")
        this.third = priority
    }

    /**
     * Names every missing required field in one message; with both unset, for example, it reads
     * "Missing required properties: backendName priority". The byte array in second is optional
     * and may stay null.
     */
    fun buildContext(): BackendContext {
        var missing = ""
        if (first as String? == null) missing = " backendName"
        if (third as Priority? == null) missing += " priority"
        if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
        return BackendContext(first as String?, second as ByteArray?, third as Priority?)
    }

    /**
     * All three slots are required here; if only flags is unset, the message is "Missing required
     * properties: flags".
     */
    fun buildSchedule(): ScheduleConfig {
        var missing = ""
        if (first as Long? == null) missing = " delta"
        if (second as Long? == null) missing += " maxAllowedDelay"
        if (third as Set<*>? == null) missing += " flags"
        if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
        return ScheduleConfig(first as Long?, second as Long?, third as Set<*>?)
    }

    /**
     * The encoder map in first also goes into the writer, along with the map in second and the
     * fallback encoder in third, which may be null. Only an encoder registered exactly under the
     * Payload class is used, and a missing one raises EncodingFailure.
     */
    @Throws(IOException::class)
    fun encode(payload: Payload, stream: ByteArrayOutputStream) {
        val encoders = first as Map<*, *>
        val writer = ProtoWriter(stream, encoders, second as Map<*, *>, third as TypeEncoder?)
        val encoder = encoders[Payload::class.java] as TypeEncoder?
            ?: throw EncodingFailure("No encoder for " + Payload::class.java)
        encoder.encode(payload, writer)
    }

    /**
     * Builds the key from the canonical name, so class a.B maps to
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:a.B". Local and anonymous classes have no
     * canonical name and are rejected.
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return getViewModelForKey(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    fun <T : ViewModel> getViewModelForKey(modelClass: Class<T>, key: String): T {
        // A new ViewModelProvider is built on every call, so models persist between calls only
        // through the store held in first.
        val store = first as ViewModelStore
        // The real ViewModelProvider keeps one model per key in the store: a stored model of the
        // wrong type is not returned; a new one is created by the factory, replaces it, and the
        // replaced one is cleared.
        return ViewModelProvider(store, second as ViewModelProvider.Factory).get(key, modelClass)
    }

    /**
     * Stores the first id for a name on its own, turns a second id into a LinkedList of both, and
     * appends any later ids; ids 1, 2 and 3 for "x" end up as [1, 2, 3]. A value already stored as
     * a list is appended to, whatever put it there.
     */
    fun addMapping(name: String?, id: Int?) {
        val objectName = (third as MutableMap<String?, Any?>)[name]
        if (objectName == null) {
            (third as MutableMap<String?, Any?>)[name] = id
        } else if (objectName is MutableList<*>) {
            (objectName as MutableList<Any?>).add(id)
        } else {
            val linkedList = LinkedList<Any?>()
            linkedList.add(objectName)
            linkedList.add(id)
            (third as MutableMap<String?, Any?>)[name] = linkedList
        }
    }

    /**
     * first is the set of supported Encoding values, and any other encoding throws
     * IllegalArgumentException listing that set. Otherwise the transport gets the backend context
     * from second, a fixed name, the shared DefaultTransform and the dispatcher from third.
     */
    fun createEncoder(transport: Encoding): EventTransport {
        val jsonSerializer = DefaultTransform.instance
        if (!(first as Set<*>).contains(transport)) {
            throw IllegalArgumentException(
                String.format(
                    "%s is not supported byt this factory. Supported encodings are: %s.",
                    transport, first as Set<*>?
                )
            )
        }
        return EventTransport(second as BackendContext?, "PLAY_BILLING_LIBRARY", transport, jsonSerializer, third as BackendDispatcher?)
    }

    /**
     * The minimum sizes are zeroed while the new width and height are applied, then restored with
     * negatives raised to 0, so a minWidth of -5 comes back as 0. The layout then runs on the
     * container held in third, which need not be the one passed in.
     */
    fun applyMeasuredBounds(container: WidgetContainer, optimizationLevel: Int, width: Int, height: Int) {
        val b0 = container.minWidth
        val c0 = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(width)
        container.setHeight(height)
        container.minWidth = if (b0 < 0) 0 else b0
        container.minHeight = if (c0 < 0) 0 else c0
        val m = third as WidgetContainer
        m.optimizationLevel = optimizationLevel
        m.layout()
    }

    /**
     * Rebuilds the list in first from scratch, keeping children in order whenever either axis has
     * behavior 3. The dependency graph is marked dirty even when no child matched.
     */
    fun collectMatchParentChildren(container: WidgetContainer) {
        (first as ArrayList<Any>).clear()
        val size = container.children.size
        for (i in 0 until size) {
            val widget = container.children[i] as Widget
            val behaviors = widget.dimensionBehaviors
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                (first as ArrayList<Any>).add(widget)
            }
        }
        container.dependencyGraph.dirty = true
    }

    override fun requestPermission() {}

    override fun getLinkUri(): Uri? = third as Uri?

    override fun get(): Any {
        // Resolves all three providers on every call and builds a new WorkScheduler; a null
        // application context throws NullPointerException.
        val store = (first as InstanceProvider).get()
        val config = (second as InstanceProvider).get() as SchedulerConfig
        val context = (third as ContextModuleProvider).module.applicationContext
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return WorkScheduler(store as EventStore, config, context)
    }

    override fun getDescription(): ClipDescription? = second as ClipDescription?

    override fun getInputContentInfo(): Any? = null

    override fun getContentUri(): Uri? = first as Uri?

    override fun toString(): String {
        return when (kind) {
            4 -> {
                var res = "[ "
                val mtrx = first as Variable?
                if (mtrx != null) {
                    for (i in 0..8) res += "${(first as Variable).weights[i]} "
                }
                "$res] ${first as Variable?}"
            }
            // Walks the parent chain through first, printing each class's full name from second.
            // The self-ref count comes from the list in third, or is 0 when that list is null. A
            // String helper whose first is an Object helper prints "[ClassStack (self-refs: 0)
            // java.lang.String java.lang.Object]".
            17 -> {
                val sb = StringBuilder("[ClassStack (self-refs: ")
                val selfRefs = third as ArrayList<*>?
                sb.append(selfRefs?.size?.toString() ?: "0").append(')')
                var current: CompatHelper? = this
                while (current != null) {
                    sb.append(' ').append((current.second as Class<*>).name)
                    current = current.first as CompatHelper?
                }
                sb.append(']').toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Returns null when the provider is disabled or when any Exception is thrown, such as a
     * SecurityException for missing location permission; the failure is only logged at debug
     * level.
     */
    fun findLastKnownLocation(provider: String): Location? {
        var result: Location? = null
        try {
            if ((second as LocationManager).isProviderEnabled(provider)) {
                result = (second as LocationManager).getLastKnownLocation(provider)
            }
        } catch (error: Exception) {
            Log.d("TwilightManager", "Failed to get last known location", error)
        }
        return result
    }

    companion object {
        @JvmField
        var cachedInstance: CompatHelper? = null

        /**
         * Builds a kind 3 helper that holds the context and a fresh TypedArray; call recycle2 once
         * reading is done.
         */
        @JvmStatic
        fun obtain(context: Context, attributeSet: AttributeSet?, attrs: IntArray, defStyleAttr: Int, defStyleRes: Int): CompatHelper {
            val styledAttributes = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes)
            return CompatHelper(3, context, styledAttributes)
        }

        /**
         * Throws an Error rather than an Exception, so catch blocks for Exception do not stop it.
         */
        @JvmStatic
        fun ensureLegacyApi() {
            if (Build.VERSION.SDK_INT >= 29) {
                throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
            }
        }
    }

    fun getBoolean2(index: Int, defaultValue: Boolean): Boolean = (second as TypedArray).getBoolean(index, defaultValue)

    /**
     * Resolves a referenced resource through AppCompatResources first. It falls back to the
     * TypedArray's own value when the attribute is absent, has no resource id, or AppCompat
     * returns null.
     */
    fun getColorStateList2(index: Int): ColorStateList? {
        if ((second as TypedArray).hasValue(index)) {
            val resourceId = (second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val value = AppCompatResources.getColorStateList(first as Context, resourceId)
                if (value != null) return value
            }
        }
        return (second as TypedArray).getColorStateList(index)
    }

    fun getDimensionPixelOffset2(index: Int, defaultValue: Int): Int = (second as TypedArray).getDimensionPixelOffset(index, defaultValue)

    fun getDimensionPixelSize2(index: Int, defaultValue: Int): Int = (second as TypedArray).getDimensionPixelSize(index, defaultValue)

    /**
     * Unlike getColorStateList2, a nonzero resource id returns AppCompat's drawable even when that
     * is null; only an absent attribute or id 0 reaches the TypedArray fallback.
     */
    fun getDrawable2(index: Int): Drawable? {
        if ((second as TypedArray).hasValue(index)) {
            val resourceId = (second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(first as Context, resourceId)
            }
        }
        return (second as TypedArray).getDrawable(index)
    }

    /**
     * Resolves only resource references, locking the shared AppCompatDrawableManager during the
     * lookup. An absent attribute or id 0 gives null, with no fallback to the TypedArray.
     */
    fun getCachedDrawable(index: Int): Drawable? {
        if ((second as TypedArray).hasValue(index)) {
            val resourceId = (second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = AppCompatDrawableManager.get()
                val context = first as Context
                val drawable = synchronized(manager) {
                    manager.getDrawable(context, resourceId)
                }
                return drawable
            }
        }
        return null
    }

    /**
     * Returns null when the attribute has no resource id or the context is restricted. One
     * TypedValue is created lazily in third and reused as scratch space by every later call.
     */
    fun getFont(index: Int, styleId: Int, fontCallback: FontCallback?): Typeface? {
        val resourceId = (second as TypedArray).getResourceId(index, 0)
        if (resourceId == 0) return null
        if (third as TypedValue? == null) {
            third = TypedValue()
        }
        val context = first as Context
        val tv = third as TypedValue
        if (context.isRestricted) return null
        return ResourcesCompat.getFont(context, resourceId, tv, styleId, fontCallback)
    }

    fun getInt2(index: Int, defaultValue: Int): Int = (second as TypedArray).getInt(index, defaultValue)

    fun getResourceId2(index: Int, defaultValue: Int): Int = (second as TypedArray).getResourceId(index, defaultValue)

    /**
     * Returns null when the attribute is not set; getText2 below keeps styled text spans, which
     * getString2 drops.
     */
    fun getString2(index: Int): String? = (second as TypedArray).getString(index)

    fun getText2(index: Int): CharSequence? = (second as TypedArray).getText(index)

}
