/*
 * Reads target/R.txt, keeps each line that starts with "int" as a "type/name" key with its id,
 * then walks every nested class of R and checks that any field found under the same key holds the
 * same int. Fields that R.txt does not list are skipped, and more than 150 fields must match.
 */
package com.zentalix.android.prodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The committed R.java stays the app's R: every id aapt wrote for one of its fields is the same. */
public class RTest {
    @Test
    public void committedIdsMatchLinkedIds() throws Exception {
        Map<String, Integer> linked = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("target/R.txt"))) {
            String[] p = line.split(" ");
            // Lines that start with "int[]" fail the equals check and are skipped; Integer.decode
            // reads 0x-prefixed hex as well as decimal.
            if (p[0].equals("int")) linked.put(p[1] + "/" + p[2], Integer.decode(p[3]));
        }
        int matched = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                String key = type.getSimpleName() + "/" + field.getName();
                if (!linked.containsKey(key)) continue;
                assertEquals(key, (int) linked.get(key), field.getInt(null));
                matched++;
            }
        }
        // Without this floor, a run that matched no fields would still pass.
        assertTrue("app resources linked: " + matched, matched > 150);
    }
}
