package json;

import jsoninternal.MemberMap;

public final class JsonObject extends JsonElement {
    public final MemberMap members = new MemberMap();

    public JsonObject() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof JsonObject) && ((JsonObject) obj).members.equals(this.members);
    }

    public int hashCode() {
        return this.members.hashCode();
    }
}
