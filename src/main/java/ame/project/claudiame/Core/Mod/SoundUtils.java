/*
 * Immutable pair of a root node name and a name node, set in the constructor and read through
 * getters.
 */
package ame.project.claudiame.Core.Mod;

public class SoundUtils {

    private String root_node;
    private String name_node;

    public SoundUtils(String root,String name){
        this.name_node = name;
        this.root_node = root;
    }

    public String getName_node() {
        return name_node;
    }

    public String getRoot_node() {
        return root_node;
    }


}
