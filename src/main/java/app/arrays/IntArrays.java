/*
 * Int array helpers: one gives the last valid index, and the other scans for the largest element,
 * returning null for an empty array.
 */
package app.arrays;

import app.checks.Preconditions;

class IntArrays extends IntArrayBase {
    public static final int lastIndex(int[] iArr) {
        Preconditions.checkParameterNotNull(iArr, "$receiver");
        return iArr.length - 1;
    }

    public static final Integer maxOrNull(int[] iArr) {
        Preconditions.checkParameterNotNull(iArr, "$receiver");
        Integer result;
        // An empty input yields null rather than throwing.
        if (iArr.length == 0) {
            result = null;
        } else {
            int max = iArr[0];
            // Scans from index 1 up to last inclusive; for [3, 9, 4], max moves from 3 to 9 and
            // stays there, giving 9.
            int index = 1;
            int last = ArrayExtensions.lastIndex(iArr);
            if (index <= last) {
                while (true) {
                    int element = iArr[index];
                    if (max < element) {
                        max = element;
                    }
                    if (index == last) {
                        break;
                    }
                    index++;
                }
            }
            result = Integer.valueOf(max);
        }
        return result;
    }
}
