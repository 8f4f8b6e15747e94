/*
 * A final subclass of AdapterBase that adds no members.
 */
package json;

import adapters.AdapterBase;

public final class JsonAdapterException extends AdapterBase {
}
