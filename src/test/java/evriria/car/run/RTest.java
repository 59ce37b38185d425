/*
 * Checks the generated resource class R by reflection. The first test requires every id in each
 * nested class except styleable to carry package byte 0x7f, one type byte per class unshared with
 * other classes, and no id repeated anywhere. The second test requires each styleable int array to
 * be strictly ascending, then ties each int index field to its array and checks the attribute id
 * it points at.
 */
package evriria.car.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class RTest {

    @Test
    public void resourceIdsCarryPackageAndOneTypeBytePerClassAndAreUnique() throws Exception {
        Map<Integer, String> typeOwners = new HashMap<>();
        Map<Integer, String> idOwners = new HashMap<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // Styleable holds arrays and indexes rather than resource ids, so the second test
            // checks it separately.
            if (type == R.styleable.class) {
                continue;
            }
            Integer typeByte = null;
            for (Field field : type.getDeclaredFields()) {
                String name = type.getSimpleName() + "." + field.getName();
                int id = field.getInt(null);
                assertEquals(name + " package byte", 0x7f, id >>> 24);
                if (typeByte == null) {
                    // The first field fixes the type byte for its whole class, e.g. id 0x7f0a0003
                    // gives 0x0a, and every later field must match it.
                    typeByte = (id >>> 16) & 0xff;
                    String other = typeOwners.put(typeByte, type.getSimpleName());
                    assertNull("type byte shared by " + other + " and " + name, other);
                }
                assertEquals(name + " type byte", (int) typeByte, (id >>> 16) & 0xff);
                String other = idOwners.put(id, name);
                assertNull("id of " + name + " also given to " + other, other);
            }
        }
    }

    @Test
    public void styleableIndexesNameTheirAttributes() throws Exception {
        Map<String, int[]> arrays = new HashMap<>();
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() == int[].class) {
                int[] attrs = (int[]) field.get(null);
                for (int i = 1; i < attrs.length; i++) {
                    assertTrue(field.getName() + " is not in ascending id order at " + i, attrs[i - 1] < attrs[i]);
                }
                arrays.put(field.getName(), attrs);
            }
        }
        for (Field field : R.styleable.class.getDeclaredFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            String name = field.getName();
            String array = null;
            for (String candidate : arrays.keySet()) {
                // The longest matching prefix wins, so with arrays A and A_B, a field A_B_c maps
                // to A_B, not A.
                if (name.startsWith(candidate + "_") && (array == null || candidate.length() > array.length())) {
                    array = candidate;
                }
            }
            assertNotNull(name + " names no styleable array", array);
            int[] attrs = arrays.get(array);
            int index = field.getInt(null);
            assertTrue(name + " = " + index + " is out of " + array, index >= 0 && index < attrs.length);
            String attr = name.substring(array.length() + 1);
            // Framework attributes are not looked up in R.attr, so only their package byte 0x01 is
            // checked.
            if (attr.startsWith("android_")) {
                assertEquals(name + " framework package byte", 0x01, attrs[index] >>> 24);
            } else {
                // Any other attribute must have the same id in R.attr, and getField throws if no
                // such field exists, which fails the test.
                assertEquals(name, R.attr.class.getField(attr).getInt(null), attrs[index]);
            }
        }
    }
}
