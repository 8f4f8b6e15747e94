/*
 * Static helpers for UI code. They pick a Live2D expression from stored config, copy or walk Ktor
 * StringValues, suppress ViewGroup layout across API levels, and open model files either from
 * packaged assets or from the app's external files directory. Some config keys are built by
 * hex-encoding a name with HexFormatter before ConfigStore.read, and a missing key makes those
 * reads throw at the !!. The companion holds one shared flag, suppressLayoutAvailable, that only
 * ever turns from true to false. The ViewListener callbacks show and dismiss are implemented as
 * no-ops.
 */
package app.ui

import ame.project.claudiame.Activity.HomeScreen
import android.os.Build
import android.view.View
import android.view.ViewGroup
import cache.AssetCache
import common.Placeholder
import common.StringWrapper
import config.ConfigReader
import io.ktor.util.StringValues
import io.ktor.util.StringValuesBuilder
import io.ktor.utils.io.v_2
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import listener.ViewListener
import live2d.LAppModel
import app.billing2.SetupListener
import result.ResultHolder
import config.ConfigStore
import util.HexFormatter

abstract class UiUtils : ViewListener {

    companion object {
        @JvmField
        var helper: AssetCache? = null

        /**
         * Cleared after the first NoSuchMethodError, so later calls below API 29 skip the attempt.
         */
        @JvmField
        var suppressLayoutAvailable = true

        @JvmStatic
        fun emptyState(): Placeholder = Placeholder(0)

        @JvmStatic
        fun applyLoadingAnimation(model: LAppModel) {
            val expr = ConfigStore.read("expression")
            var anim = ConfigStore.read("loading_animation")
            // The literal text "null", not a Kotlin null, means fall back to the expression. For
            // example, "null" with expression "smile" becomes "smile", and "null" with "default"
            // becomes "sleep". Any other value, including an absent one, is passed on unchanged.
            if (anim != null && anim == "null") {
                if (expr != null && expr == "default") {
                    anim = "sleep"
                } else {
                    anim = expr
                }
            }
            model.setExpression(anim)
        }

        @JvmStatic
        fun copyEntries(target: StringValuesBuilder, values: StringValuesBuilder) {
            // appendAll adds to any values target already has for a key, so duplicate keys
            // accumulate rather than replace.
            for ((key, value) in values.entries()) {
                target.appendAll(key, value)
            }
        }

        @JvmStatic
        fun wrap(value: String): StringWrapper = StringWrapper(value)

        @JvmStatic
        fun forEachEntry(source: StringValues, action: (String, List<String>) -> Unit) {
            for ((key, value) in source.entries()) {
                action(key, value)
            }
        }

        @JvmStatic
        fun isHeadTapEnabled(): Boolean {
            // The stored key is the upper-case hex form of the name.
            val bytes = "HeadTap".toByteArray()
            val chars = StringBuilder()
            val length = bytes.size
            var i = 0
            // The index advances only by what appendHex returns, so the loop ends only if that
            // value reaches length.
            while (i < length) {
                i = HexFormatter.appendHex("%02X", arrayOf<Any?>(bytes[i]), chars, i, 1)
            }
            // Enabled only when the stored value is exactly "0"; an absent key throws
            // NullPointerException at the !!.
            return ConfigStore.read(chars.toString())!! == "0"
        }

        @JvmStatic
        fun setSuppressLayout(view: ViewGroup, suppress: Boolean) {
            // From API 29 the method is called directly. Below that it is tried until it throws
            // NoSuchMethodError once, and afterwards the call is silently skipped.
            if (Build.VERSION.SDK_INT >= 29) {
                view.suppressLayout(suppress)
            } else if (suppressLayoutAvailable) {
                try {
                    view.suppressLayout(suppress)
                } catch (ignored: NoSuchMethodError) {
                    suppressLayoutAvailable = false
                }
            }
        }

        @JvmStatic
        fun createOverlayInfo(container: ViewGroup): SetupListener {
            val info = SetupListener()
            // The returned listener's host is the container's ViewOverlay.
            info.host = container.getOverlay()
            return info
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openAsset(path: String): InputStream {
            // The stored key is the upper-case hex form of the name.
            val bytes = "Model".toByteArray()
            val chars = StringBuilder()
            val length = bytes.size
            var i = 0
            while (i < length) {
                i = HexFormatter.appendHex("%02X", arrayOf<Any?>(bytes[i]), chars, i, 1)
            }
            // Mode "4" reads from packaged assets through ConfigReader.appContext. Any other
            // stored value reads the file under "Assets/" in the external files directory of the
            // home screen.
            if (ConfigStore.read(chars.toString())!! == "4") {
                return ConfigReader.appContext.assets.open(path)
            }

            val assetsRoot = File(HomeScreen.homeScreen().getExternalFilesDir(null), HexFormatter.joinPath("Assets/", path))
            try {
                return FileInputStream(assetsRoot)
            } catch (e: FileNotFoundException) {
                // Only FileNotFoundException is wrapped; an IOException from assets.open
                // propagates as declared by @Throws.
                throw RuntimeException(e)
            }
        }

        /**
         * Works like openAsset, but also wraps the packaged-asset IOException, so callers get only
         * unchecked exceptions.
         */
        @JvmStatic
        fun openAssetQuietly(path: String): InputStream {
            // The stored key is the upper-case hex form of the name.
            val bytes = "Model".toByteArray()
            val chars = StringBuilder()
            val length = bytes.size
            var i = 0
            while (i < length) {
                i = HexFormatter.appendHex("%02X", arrayOf<Any?>(bytes[i]), chars, i, 1)
            }
            if (ConfigStore.read(chars.toString())!! == "4") {
                try {
                    return ConfigReader.appContext.assets.open(path)
                } catch (e: IOException) {
                    throw RuntimeException(e)
                }
            }

            val assetsRoot = File(HomeScreen.homeScreen().getExternalFilesDir(null), HexFormatter.joinPath("Assets/", path))
            try {
                return FileInputStream(assetsRoot)
            } catch (e: FileNotFoundException) {
                throw RuntimeException(e)
            }
        }

        @JvmStatic
        suspend fun awaitValue(channel: v_2): Any? {
            val value = channel.next()
            // Suspends until the channel yields its next element. Any element that is not a
            // ResultHolder throws ClassCastException.
            return (value as ResultHolder).value
        }
    }

    /**
     * Both ViewListener callbacks do nothing here.
     */
    override fun show(popup: View) {
    }

    override fun dismiss() {
    }
}
