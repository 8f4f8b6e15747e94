/*
 * Stand-in for DataTransport's payload encoding (Encoding), as SQLiteEventStore keeps its
 * protobuf encoding constant: a named encoding.
 */
package app.encoding;

public final class StoreEncoding {
    public final String name;

    public StoreEncoding(String name) {
        this.name = name;
    }
}
