/*
 * Static helpers on an abstract frame-update type cover several jobs: choosing and loading
 * fragment enter and exit animations, tinting drawables, a lazily created shared AudioPlayer,
 * reading a " : " separated config file, and reading Live2D model JSON files under the app's
 * external "Assets" folder. They also parse font-family XML into font entries with Base64
 * certificate lists, delete directories recursively, and turn Kotlin type references into Java
 * types. Apart from sharedPlayer, the helpers share no state. scanJsonExpressions resolves a model
 * file path through ConfigStore, checks it with containsLive2DExpression, then reads it with
 * parseJsonExpressions, and each of those re-opens and re-parses the file. parseFontFamily leans
 * on skipElement and loadBase64Arrays.
 */
package app.live2d.support

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import android.view.animation.AnimationUtils
import androidx.annotation.ColorInt
import androidx.fragment.R
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.audio.AudioPlayer
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry
import androidx.core.content.res.FontResourcesParserCompat.ProviderResourceEntry
import androidx.core.graphics.drawable.DrawableCompat
import json.JsonNode
import json.JsonParser
import values.ConfigValue
import model.ExpressionEntry
import model.ModFileInfo
import androidx.core.provider.FontRequest
import render.DrawTarget
import config.ConfigStore
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.util.Collections
import java.util.Locale
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KClass
import kotlin.reflect.KTypeProjection
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class AudioSessionHolder {
    /**
     * The canvas parameter is nullable, so implementations must handle a null draw target.
     */
    abstract fun updateFrame(width: Float, height: Float, canvas: DrawTarget?)

    companion object {
        // getSharedPlayer fills this field when it is null. The field is a public var, so a caller
        // can clear or replace it, and the next getSharedPlayer call then builds a fresh player if
        // it was cleared.
        @JvmField
        var sharedPlayer: AudioPlayer? = null
        @JvmField
        var cachedDeclaredField: Field? = null
        @JvmField
        var cachedDeclaredFieldLoaded = false
        @JvmField
        var cachedClass: Class<*>? = null
        @JvmField
        var cachedClassLoaded = false
        @JvmField
        var cachedModifiersField: Field? = null
        @JvmField
        var cachedModifiersFieldLoaded = false
        @JvmField
        var cachedNameField: Field? = null
        @JvmField
        var cachedNameFieldLoaded = false

        // The result comes from the fragment's stored animation ids, or from transit defaults when
        // no id is stored. It is null when there is nothing to play or the container runs a
        // LayoutTransition. Resources of type "anim" are tried as a view Animation before an
        // Animator, and other types are tried the other way round.
        @JvmStatic
        fun createFragmentAnimation(
            context: Context,
            fragment: Fragment,
            enter: Boolean,
            isPop: Boolean
        ): FragmentAnim.AnimationOrAnimator? {
            // With no animation info the transit is 0, so the transit defaults further down are
            // not used.
            val transit: Int =
                if (fragment.mAnimationInfo == null) 0 else fragment.mAnimationInfo!!.mNextTransition
            // Picks one of four ids. For example, isPop = true with enter = false uses
            // mPopExitAnim, and isPop = false with enter = true uses mEnterAnim. A missing
            // mAnimationInfo gives 0 in every case.
            var nextAnim = if (isPop) if (enter) {
                if (fragment.mAnimationInfo == null) 0 else fragment.mAnimationInfo!!.mPopEnterAnim
            } else {
                if (fragment.mAnimationInfo == null) 0 else fragment.mAnimationInfo!!.mPopExitAnim
            } else if (enter) {
                if (fragment.mAnimationInfo == null) 0 else fragment.mAnimationInfo!!.mEnterAnim
            } else {
                if (fragment.mAnimationInfo == null) 0 else fragment.mAnimationInfo!!.mExitAnim
            }
            // The stored ids are cleared once they have been read, so a second call for the same
            // fragment finds 0 and falls back to the transit defaults or null.
            fragment.setAnimations(0, 0, 0, 0)
            if (fragment.mContainer != null) {
                // Any tag left under visible_removing_fragment_view_tag is cleared before a new
                // animation is chosen.
                val anim = fragment.mContainer.getTag(R.id.visible_removing_fragment_view_tag)
                if (anim != null) {
                    fragment.mContainer.setTag(R.id.visible_removing_fragment_view_tag, null as Any?)
                }
            }
            // A container with a LayoutTransition gets no animation at all, even when nextAnim is
            // set. The ids have already been cleared by this point.
            if (fragment.mContainer != null && fragment.mContainer.getLayoutTransition() != null) {
                return null
            }
            // Defaults apply only when no explicit id was stored and a transit is set. Any other
            // transit gives -1, which is not 0, so it goes on to the resource lookup.
            if (nextAnim == 0 && transit != 0) {
                // Default animators for the open, fade and close transitions
                nextAnim = when (transit) {
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> if (enter) 2130837511 else 2130837512
                    FragmentTransaction.TRANSIT_FRAGMENT_FADE -> if (enter) 2130837509 else 2130837510
                    FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> if (enter) 2130837507 else 2130837508
                    else -> -1
                }
            }
            // No explicit id and no transit means nothing to load.
            if (nextAnim == 0) {
                return null
            }
            // getResourceTypeName throws Resources.NotFoundException for an id that does not
            // exist, and that exception reaches the caller.
            val isAnim =
                "anim" == context.resources.getResourceTypeName(nextAnim)
            if (isAnim) {
                try {
                    // A null Animation is returned as null rather than retried as an Animator.
                    val animation = AnimationUtils.loadAnimation(context, nextAnim)
                    return if (animation != null) FragmentAnim.AnimationOrAnimator(
                        animation
                    ) else null
                } catch (e: Resources.NotFoundException) {
                    // NotFoundException extends RuntimeException, so this clause has to come first
                    // to let a missing resource escape. Any other RuntimeException is swallowed,
                    // and the Animator attempt below runs.
                    throw e
                } catch (e: RuntimeException) {
                }
            }

            try {
                // For a non-"anim" resource this is the first attempt. For an "anim" resource it
                // runs only after loadAnimation threw something other than NotFoundException.
                val animator = AnimatorInflater.loadAnimator(context, nextAnim)
                return if (animator != null) FragmentAnim.AnimationOrAnimator(animator) else null
            } catch (e: RuntimeException) {
                // An "anim" resource that failed both ways rethrows the Animator error. Any other
                // type gets one last try as an Animation, and its exceptions propagate.
                if (isAnim) {
                    throw e
                } else {
                    val animation = AnimationUtils.loadAnimation(context, nextAnim)
                    return if (animation != null) FragmentAnim.AnimationOrAnimator(
                        animation
                    ) else null
                }
            }
        }

        @JvmStatic
        fun setDrawableTint(drawable: Drawable, @ColorInt tintColor: Int) {
            DrawableCompat.setTint(drawable, tintColor)
        }

        @JvmStatic
        fun setDrawableTintList(drawable: Drawable, tint: ColorStateList?) {
            DrawableCompat.setTintList(drawable, tint)
        }

        @JvmStatic
        fun setDrawableTintMode(drawable: Drawable, tintMode: PorterDuff.Mode?) {
            // Unlike the two helpers above, this calls the framework Drawable.setTintMode
            // directly, which exists from API 21.
            drawable.setTintMode(tintMode)
        }

        @JvmStatic
        fun getSharedPlayer(): AudioPlayer {
            // The instance is created on first use with isPlaying false. Later calls return that
            // same instance until sharedPlayer is reassigned.
            if (sharedPlayer == null) {
                sharedPlayer = AudioPlayer().apply {
                    isPlaying = false
                }
            }
            return sharedPlayer!!
        }

        // Each line must contain exactly one " : " separator. "volume : 80" stores
        // ConfigValue(80), "title : Hiyori" stores a string value, and "a : b : c" gives three
        // parts and is skipped. With a duplicate key, the later line wins. A missing file gives an
        // empty map.
        @JvmStatic
        fun loadConfigMap(): HashMap<String, ConfigValue> {
            val configMap = HashMap<String, ConfigValue>()

            val configFile = File(Environment.getExternalStorageDirectory().toString() +
                    "/Android/data/com.example.viewer/Core","config.ame")

            if (!configFile.exists()) {
                return configMap
            }

            // use closes the reader even when reading throws. IOExceptions are not caught here and
            // reach the caller.
            BufferedReader(FileReader(configFile)).use { reader ->
                var line: String?

                while (reader.readLine().also { line = it } != null) {

                    // Trailing empty parts are dropped, as String.split does in Java
                    val parts = line!!.split(" : ").dropLastWhile { it.isEmpty() }

                    // "key : " splits into ["key", ""], and dropping the trailing empty part
                    // leaves one part, so that line is ignored.
                    if (parts.size == 2) {
                        val key = parts[0]
                        val value = parts[1]

                        try {
                            // toInt accepts only an optional sign and decimal digits, so "3.5" or
                            // "80 " is stored as a string.
                            val intValue = value.toInt()
                            configMap[key] = ConfigValue(intValue)
                        } catch (e: NumberFormatException) {
                            configMap[key] = ConfigValue(value)
                        }
                    }
                }
            }

            return configMap
        }

        // Expects the parser to be on a START_TAG, which depth 1 counts. It returns once the
        // matching END_TAG has been consumed. From <a><b/></a> positioned at a: b opens to 2, b
        // closes to 1, a closes to 0. Text events do not change the depth.
        @JvmStatic
        fun skipElement(parser: XmlResourceParser) {
            var depth = 1
            while (depth > 0) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        depth++
                    }

                    XmlPullParser.END_TAG -> {
                        depth--
                    }
                }
            }
        }

        // Only the top level of Assets is scanned, and only file names are returned, not paths.
        // The ".json" check ignores case, so "MODEL.JSON" qualifies. A file counts only when its
        // root "type" is exactly "Live2D Model Setting".
        @JvmStatic
        fun listModelSettingFiles(context: Context): ArrayList<String> {

            var filesBaseDir = context.getExternalFilesDir(null);
            filesBaseDir = File(filesBaseDir, "Assets/");

            if (!filesBaseDir.exists()) {
                filesBaseDir.mkdir()
            }

            val result = ArrayList<String>()
            // dir names the same folder as filesBaseDir. mkdirs here also creates missing parents
            // if the single-level mkdir above failed.
            val dir = File(filesBaseDir, "")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // listFiles returns null when the path is not a directory or cannot be read, and then
            // the list comes back empty.
            val files = dir.listFiles() ?: return result
            for (file in files) {
                if (file.isFile && file.name.lowercase(Locale.getDefault()).endsWith(".json")) {
                    try {
                        val reader = BufferedReader(FileReader(file))
                        try {
                            val jsonElement =
                                JsonParser().parse(reader)
                            val jsonObject = jsonElement

                            if (jsonObject.has("type") &&
                                    jsonObject.get("type").asString() == ("Live2D Model Setting")
                            ) {
                                result.add(file.name)
                            }
                        } finally {
                            reader.close()
                        }
                    } catch (e: IOException) {
                        // An IOException on one file is printed and that file is left out. The
                        // scan continues with the rest.
                        e.printStackTrace()
                    }
                }
            }
            return result
        }

        // Lines are joined with no separator, so a file holding "a" and "b" on two lines gives
        // "ab". On an IOException, whatever was read so far is returned, possibly "".
        @JvmStatic
        fun readFileText(file: File): String {
            val contentBuilder = StringBuilder()
            var tempString: String? = null
            try {
                BufferedReader(FileReader(file)).use { reader -> while (reader.readLine()?.also { tempString = it } != null) tempString?.let {
                    contentBuilder.append(it) } }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return contentBuilder.toString()
        }

        @JvmStatic
        fun isUnsafeHttpMethod(method: String): Boolean {
            // The comparison is case sensitive. Only exactly "GET" and "HEAD" give false, so "get"
            // or "POST" give true.
            return method != "GET" && method != "HEAD"
        }

        @JvmStatic
        fun scanJsonExpressions(context: Context): ArrayList<ExpressionEntry>? {
            try {
                // The model file name is derived from the hex form of "Model"
                val keyToUse = "Model".toByteArray()
                val key = StringBuilder()
                for (b in keyToUse) {
                    // %02X writes each byte as two uppercase hex digits, and the joined text is
                    // the ConfigStore key.
                    key.append(String.format("%02X", b))
                }
                val encodedPath = ConfigStore.get(key.toString())
                // The stored value is used as a path relative to the Assets folder, pointing at
                // the model JSON file itself rather than at a folder.
                val scanDir = File(context.getExternalFilesDir(null), "Assets/"+encodedPath)

                // Returns null when the file lacks expressions_icon. Any exception during lookup
                // or parsing is logged and also yields null.
                if (containsLive2DExpression(scanDir)) {
                    return parseJsonExpressions(scanDir)
                }
            } catch (e: Exception) {
                Log.e("TAG", "scanJsonExpression: $e")
            }
            return null
        }

        @JvmStatic
        fun containsLive2DExpression(scanDir: File): Boolean {
            // Gives true only when the file opens, parses and has a root "expressions_icon" key. A
            // missing or unreadable file gives false after logging.
            try {
                BufferedReader(FileReader(scanDir)).use { reader ->
                    val root = JsonParser().parse(reader)
                    if (root.has("expressions_icon")) {
                        return true
                    }
                }
            } catch (e: Exception) {
                Log.e("error", "containsLive2DExpression: $e")
            }
            return false
        }

        @JvmStatic
        fun parseJsonExpressions(scanDir: File): ArrayList<ExpressionEntry>? {
            val expressions = ArrayList<ExpressionEntry>()
            try {
                // The return null inside use still closes the reader, because use closes the
                // reader in a finally block.
                BufferedReader(FileReader(scanDir)).use { reader ->
                    val root = JsonParser().parse(reader)
                    if (!root.has("expressions_icon")) return null
                    val expressionsArray = root.get("expressions_icon")
                    // Every element must have "name" and "file". One bad element throws, and the
                    // whole result becomes null rather than a partial list.
                    for (expression in expressionsArray.elements()) {
                        val expressionIcon = expression as JsonNode
                        val name = expressionIcon.get("name").asString()
                        val file = expressionIcon.get("file").asString()
                        expressions.add(ExpressionEntry(name, file))
                    }
                }
            } catch (e: Exception) {
                Log.e("error", "parseJsonExpressions: $e")
                return null
            }
            return expressions
        }

        @JvmStatic
        fun loadModelInfo(context: Context, modelName: String): ModFileInfo {
            // modelName is a path relative to Assets, such as "model.json".
            val json = File(context.getExternalFilesDir(null), "Assets/${modelName}")
            // A missing file's folder is created. Reading the file then fails with an IOException,
            // and the fallback below is returned.
            if (!json.exists()) {
                json.parentFile?.mkdirs()
            }
            try {
                // A parsed file that lacks "type", "name" or "image", or whose type differs, also
                // falls through to the fallback. Only IOException is caught here.
                BufferedReader(FileReader(json)).use { reader ->
                    val root = JsonParser().parse(reader)
                    if (root.has("type") && root.has("name") && root.get("type").asString() == "Live2D Model Setting" && root.has("image")) {
                        val modelImage = root.get("image").asString()
                        val modelNameJson = root.get("name").asString()
                        return ModFileInfo(modelNameJson, modelImage)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ModFileInfo("Unknown", "default_image.png")
        }

        @JvmStatic
        fun parseFontFamily(parser: XmlResourceParser, resources: Resources): FamilyResourceEntry? {
            var type: Int
            // The empty body just advances to the first START_TAG, or to END_DOCUMENT when the
            // input has none.
            while (parser.next().also { type = it } != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }

            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }

            // require throws XmlPullParserException unless the current event is a START_TAG named
            // "font-family".
            parser.require(XmlPullParser.START_TAG, null, "font-family")
            if (parser.name != "font-family") {
                skipElement(parser)
            } else {
                val attrs = resources.obtainAttributes(
                    Xml.asAttributeSet(parser), androidx.core.R.styleable.FontFamily
                )
                val authority = attrs.getString(0)
                val providerPackage = attrs.getString(4)
                val query = attrs.getString(5)
                var certsId = attrs.getResourceId(1, 0)
                // When these attributes are absent, strategy is 1 and timeoutMs is 500.
                val strategy = attrs.getInteger(2, 1)
                val timeoutMs = attrs.getInteger(3, 500)
                val systemFontFamily = attrs.getString(6)
                attrs.recycle()

                // All three of authority, package and query are needed for a provider request.
                // Otherwise the family is read as a list of <font> files.
                if (authority != null && providerPackage != null && query != null) {
                    // Child elements of a provider family are skipped up to the family's END_TAG.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipElement(parser)
                    }
                    // A certsId of 0 gives an empty certificate list.
                    val certs = loadBase64Arrays(certsId, resources)
                    return ProviderResourceEntry(
                        FontRequest(authority, providerPackage, query, certs as List<List<ByteArray>>),
                        strategy, timeoutMs, systemFontFamily
                    )
                } else {
                    val fonts = ArrayList<FontFileResourceEntry>()
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.eventType != XmlPullParser.START_TAG) {
                            continue
                        }
                        if (parser.name != "font") {
                            skipElement(parser)
                            continue
                        }
                        val fontAttrs = resources.obtainAttributes(
                            Xml.asAttributeSet(parser), androidx.core.R.styleable.FontFamilyFont
                        )
                        // Each attribute is read from the first index when that index has a value,
                        // and otherwise from the second. Weight defaults to 400, and italic is
                        // true only for the value 1.
                        var weightAttr = 8
                        if (!fontAttrs.hasValue(weightAttr)) {
                            weightAttr = 1
                        }
                        val weight = fontAttrs.getInt(weightAttr, 400)
                        var italicAttr = 6
                        if (!fontAttrs.hasValue(italicAttr)) {
                            italicAttr = 2
                        }
                        val italic = 1 == fontAttrs.getInt(italicAttr, 0)
                        var ttcIndexAttr = 9
                        if (!fontAttrs.hasValue(ttcIndexAttr)) {
                            ttcIndexAttr = 3
                        }
                        var variationSettingsAttr = 7
                        if (!fontAttrs.hasValue(variationSettingsAttr)) {
                            variationSettingsAttr = 4
                        }
                        val variationSettings = fontAttrs.getString(variationSettingsAttr)
                        val ttcIndex = fontAttrs.getInt(ttcIndexAttr, 0)
                        // The resource id and the file string come from the same index. A null
                        // string becomes "" through orEmpty below.
                        val resourceAttr = if (fontAttrs.hasValue(5)) 5 else 0
                        val resourceId = fontAttrs.getResourceId(resourceAttr, 0)
                        val requestFile = fontAttrs.getString(resourceAttr)
                        fontAttrs.recycle()

                        // Anything nested inside a <font> is skipped, so the outer loop resumes
                        // after that font's END_TAG.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            skipElement(parser)
                        }

                        fonts.add(
                            FontFileResourceEntry(
                                requestFile.orEmpty(),
                                weight,
                                italic,
                                variationSettings,
                                ttcIndex,
                                resourceId
                            )
                        )
                    }

                    // A font-family with no <font> children gives null rather than an empty
                    // FontFamilyFilesResourceEntry.
                    return if (fonts.isNotEmpty()) {
                        FontFamilyFilesResourceEntry(fonts.toTypedArray())
                    } else {
                        null
                    }
                }
            }

            // Reached only through the skipElement branch above.
            return null
        }

        // Handles two layouts, chosen from the type of the first item only. An array of references
        // gives one decoded list per non-zero reference, so two references give two inner lists. A
        // plain string array gives a single inner list.
        @JvmStatic
        fun loadBase64Arrays(arrayResId: Int, resources: Resources): MutableList<MutableList<ByteArray>?>? {
            if (arrayResId == 0) {
                // Collections.emptyList is immutable, so adding to the list returned in these two
                // cases throws UnsupportedOperationException.
                return Collections.emptyList()
            }

            val typedArray = resources.obtainTypedArray(arrayResId)
            // The finally block recycles the TypedArray on every path, including the early return
            // for an empty array.
            try {
                if (typedArray.length() == 0) {
                    return Collections.emptyList()
                }

                val result = ArrayList<MutableList<ByteArray>?>()
                if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                    for (i in 0 until typedArray.length()) {
                        val certsId = typedArray.getResourceId(i, 0)
                        if (certsId != 0) {
                            val strings = resources.getStringArray(certsId)
                            val decoded = ArrayList<ByteArray>()
                            for (encoded in strings) {
                                // Base64.decode throws IllegalArgumentException on malformed
                                // input, and nothing here catches it.
                                decoded.add(Base64.decode(encoded, Base64.DEFAULT))
                            }
                            result.add(decoded)
                        }
                    }
                } else {
                    result.add(loadBase64Array(arrayResId, resources))
                }
                return result
            } finally {
                typedArray.recycle()
            }
        }

        private fun loadBase64Array(arrayResId: Int, resources: Resources): MutableList<ByteArray> {
            val strings = resources.getStringArray(arrayResId)
            val result = ArrayList<ByteArray>()
            for (encoded in strings) {
                result.add(Base64.decode(encoded, Base64.DEFAULT))
            }
            return result
        }

        // Returns true only when every file and directory underneath, and the path itself, was
        // deleted.
        @JvmStatic
        fun deleteRecursively(path: File): Boolean {
            var success = true
            // A directory is emptied, then removed itself. The result is false when any delete()
            // failed.
            return if (path.isDirectory) {
                // An unreadable directory returns false at once and is left in place.
                val files = path.listFiles() ?: return false
                for (file in files) {
                    // The recursive call comes before && so a failed earlier child does not
                    // short-circuit the deletion of later ones.
                    success = deleteRecursively(file) && success
                }
                path.delete() && success
            } else {
                path.delete()
            }
        }

        // The classifier must be a KClass, so a type parameter is rejected. A class with no type
        // arguments maps to the class itself, so IntArray gives int[]. A non-array class with
        // arguments goes to createParameterizedType.
        @JvmStatic
        fun toJavaType(typeReference: TypeReference): Type {
            val classifier = typeReference.classifier
            if (classifier !is KClass<*>) {
                throw UnsupportedOperationException(
                    "Unsupported type classifier: $typeReference"
                )
            }
            val javaClass: Class<*> = classifier.java
            var javaType: Type = javaClass
            val arguments = typeReference.arguments
            if (arguments.isNotEmpty()) {
                // An array class of objects must have exactly one type argument, its element type,
                // otherwise this throws. The raw array class is kept in either case.
                if (javaClass.isArray) {
                    val componentType: Class<*> = javaClass.componentType
                    if (!componentType.isPrimitive && arguments.size != 1) {
                        throw IllegalArgumentException(
                            "kotlin.Array must have exactly one type argument: "
                                    + typeReference
                        )
                    }
                } else {
                    javaType = createParameterizedType(
                        javaClass, arguments
                    )
                }
            }
            return javaType
        }


        // Type arguments are not converted: mapping any argument fails with a NullPointerException.
        @JvmStatic
        fun createParameterizedType(clazz: Class<*>, arguments: List<KTypeProjection>): ParameterizedTypeImpl {
            // declaringClass is null for a top-level class, so there is no owner type. A static
            // nested class gets its raw enclosing class as owner.
            val enclosingClass = clazz.declaringClass
            return if (enclosingClass == null) {
                ParameterizedTypeImpl(clazz, null,
                    arguments.map<KTypeProjection, Type> { throw NullPointerException() }
                )
            } else if (Modifier.isStatic(clazz.modifiers)) {
                ParameterizedTypeImpl(
                    clazz, enclosingClass,
                    arguments.map<KTypeProjection, Type> { throw NullPointerException() }
                )
            } else {
                val typeParameters = clazz.typeParameters
                // For an inner class, the first typeParameters.size arguments belong to clazz and
                // the rest to the enclosing class, resolved recursively. For Outer<A>.Inner<B> the
                // arguments are [B, A], Inner takes [B] and Outer gets [A].
                val providedArguments = arguments.subList(typeParameters.size, arguments.size)
                val enclosingType = createParameterizedType(enclosingClass, providedArguments)
                val typeArguments = arguments.subList(0, typeParameters.size)
                ParameterizedTypeImpl(
                    clazz, enclosingType,
                    typeArguments.map<KTypeProjection, Type> { throw NullPointerException() }
                )
            }
        }

        // Arrays print Java-source style. A String[][] class gives "java.lang.String[][]": the
        // sequence String[][], String[], String has three items, so two "[]" are appended. Other
        // Type implementations use their toString.
        @JvmStatic
        fun describeType(type: Type): String {
            return if (type is Class<*>) {
                if (type.isArray()) {
                    val unwrapped = generateSequence(type) { it.componentType as? Class<*> }
                    unwrapped.last().name + "[]".repeat(unwrapped.count() - 1)
                } else type.name
            } else {
                type.toString()
            }
        }
    }
}
