/*
 * Stand-in for the unidentified library base class that json.JsonAdapterException extends; the
 * subclass declares no members, so this only needs to be a plain, extendable class.
 */
package adapters;

public class AdapterBase {
    public AdapterBase() {
    }
}
