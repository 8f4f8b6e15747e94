/*
 * Pairs a display name with a JSON name; both fields are public and can be set directly as well as
 * read through the getters.
 */
package ame.project.claudiame.Core.Mod;

public class DataStore {
    public String name;
    public String json_name;

    public DataStore(String text,String json_string){
        this.name = text;
        this.json_name = json_string;

    }

    public String getJson_name() {
        return json_name;
    }

    public String getName() {
        return name;
    }
}
