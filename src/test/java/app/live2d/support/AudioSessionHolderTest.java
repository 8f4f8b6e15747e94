/*
 * Checks two helpers on AudioSessionHolder. deleteRecursively removes a directory tree that holds
 * a subfolder with a file, the root included, and returns true. toJavaType maps a Kotlin type
 * reference for a String array, built with its String element as an invariant type argument, to
 * the Java class String[].
 */
package app.live2d.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.TypeReference;
import kotlin.reflect.KTypeProjection;

import org.junit.Test;

public class AudioSessionHolderTest {
    @Test
    public void deletingATreeRemovesItsFoldersToo() throws Exception {
        File root = Files.createTempDirectory("tree").toFile();
        File folder = new File(root, "mod");
        folder.mkdir();
        Files.write(new File(folder, "mod.json").toPath(), "{}".getBytes());
        assertTrue(AudioSessionHolder.deleteRecursively(root));
        assertFalse(root.exists());
    }

    @Test
    public void anArrayOfObjectsWithItsElementTypeIsTheArrayClass() {
        TypeReference string = new TypeReference(Reflection.getOrCreateKotlinClass(String.class), Collections.emptyList(), false);
        TypeReference array = new TypeReference(Reflection.getOrCreateKotlinClass(String[].class),
                Collections.singletonList(KTypeProjection.invariant(string)), false);
        assertEquals(String[].class, AudioSessionHolder.toJavaType(array));
    }
}
