/*
 * Orders Model objects by name, ignoring case, when mode is 0 or 1, and orders byte arrays for any
 * other mode. The objects passed in must match the mode, or the casts throw ClassCastException.
 */
package app.billing;

import ame.project.claudiame.Core.Mod.Model;

import java.util.Comparator;

public final class ModelComparator implements Comparator {
    public final int mode;

    public ModelComparator(int variant) {
        this.mode = variant;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        switch (mode) {
            case 0:
                Model model0 = (Model) obj1;
                Model model1 = (Model) obj2;
                return model0.getModelName().compareToIgnoreCase(model1.getModelName());

            case 1:
                Model m0 = (Model) obj1;
                Model m1 = (Model) obj2;
                return m0.getModelName().compareToIgnoreCase(m1.getModelName());

            default:
                // Shorter arrays first, then byte by byte
                byte[] a = (byte[]) obj1;
                byte[] b = (byte[]) obj2;
                if (a.length != b.length) {
                    // Length decides first, so a 2-byte array sorts before a 3-byte one (2 - 3 =
                    // -1) whatever the contents.
                    return a.length - b.length;
                }
                for (int i = 0; i < a.length; i++) {
                    if (a[i] != b[i]) {
                        // Bytes are signed, so 0x80 (-128) sorts before 0x01 (1).
                        return a[i] - b[i];
                    }
                }
                return 0;
        }
    }
}
