/*
 * Checks the int-array helpers reached through ArrayExtensions and the null checks in
 * Preconditions. It also checks that a failed check trims its own frames, so the stack trace
 * starts at the method that called it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.arrays.ArrayExtensions;
import app.checks.Preconditions;

import java.util.Arrays;

import org.junit.Test;

public class ArraysAndChecksTest {
    /** The trace starts at the checked method's caller: no Preconditions frame is left. */
    private static void assertTraceStartsAt(String className, Throwable thrown) {
        assertTrue(Arrays.stream(thrown.getStackTrace())
                .noneMatch(frame -> frame.getClassName().equals(Preconditions.class.getName())));
        assertEquals(className, thrown.getStackTrace()[0].getClassName());
    }

    @Test
    public void maxOrNull() {
        // The maximum 7 appears twice and is still returned as 7; an empty array yields null
        // instead of throwing, and lastIndex of three elements is 2.
        assertEquals(Integer.valueOf(7), ArrayExtensions.maxOrNull(new int[] {3, 7, 2, 7}));
        assertEquals(Integer.valueOf(-4), ArrayExtensions.maxOrNull(new int[] {-4}));
        assertNull(ArrayExtensions.maxOrNull(new int[0]));
        assertEquals(2, ArrayExtensions.lastIndex(new int[] {3, 7, 2}));
    }

    @Test
    public void nullArrayNamesTheMethodAndParameter() {
        try {
            ArrayExtensions.maxOrNull(null);
            fail();
        } catch (IllegalArgumentException e) {
            // The message and the top frame name IntArrays, where maxOrNull is declared, not the
            // ArrayExtensions subclass it was called through.
            assertEquals("Parameter specified as non-null is null: method app.arrays.IntArrays.maxOrNull, parameter $receiver",
                    e.getMessage());
            assertTraceStartsAt("app.arrays.IntArrays", e);
        }
    }

    @Test
    public void checkNotNull() {
        // Non-null values return normally from both checks.
        Preconditions.checkNotNull("here", "name");
        Preconditions.checkParameterNotNull("here", "name");
        try {
            Preconditions.checkNotNull(null, "name");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("name must not be null", e.getMessage());
            assertTraceStartsAt(ArraysAndChecksTest.class.getName(), e);
        }
    }
}
