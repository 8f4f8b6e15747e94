// Stand-in for an unidentified library type: only the type of the static UiUtils.helper slot, which nothing
// fills or reads.
package cache;

public final class AssetCache {
}
