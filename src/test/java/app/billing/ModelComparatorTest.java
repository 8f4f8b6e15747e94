/*
 * Checks that ModelComparator orders Model entries by the name that getModelName returns, which is
 * the second constructor argument, with case ignored. Alpha, Beta, middle and zeta sort in that
 * order. A comparator built with 0 reports Alpha and alpha as equal.
 */
package app.billing;

import static org.junit.Assert.assertEquals;

import ame.project.claudiame.Core.Mod.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ModelComparatorTest {
    private static List<String> names(List<Model> models) {
        List<String> out = new ArrayList<>();
        for (Model m : models) out.add(m.getModelName());
        return out;
    }

    @Test
    public void modelListIsSortedByNameIgnoringCase() {
        List<Model> models = new ArrayList<>(Arrays.asList(
                new Model("z.png", "zeta"), new Model("test", "middle"), new Model("a.png", "Alpha"), new Model("b.png", "Beta")));
        models.sort(new ModelComparator(1));
        assertEquals(Arrays.asList("Alpha", "Beta", "middle", "zeta"), names(models));
        assertEquals(0, new ModelComparator(0).compare(new Model("x", "Alpha"), new Model("y", "alpha")));
    }
}
