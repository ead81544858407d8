package app.arrays;

/**
 * The public class through which callers outside app.arrays reach IntArrays' lastIndex and maxOrNull.
 */
public class ArrayExtensions extends IntArrays {
}
