package app.arrays;

import app.checks.Preconditions;

class IntArrays extends IntArrayBase {
    public static final int lastIndex(int[] iArr) {
        Preconditions.checkParameterNotNull(iArr, "$receiver");
        return iArr.length - 1;
    }

    /**
     * Returns null for an empty array, otherwise the largest element. For {3, 7, 2}, the result is
     * 7.
     */
    public static final Integer maxOrNull(int[] iArr) {
        int i;
        Preconditions.checkParameterNotNull(iArr, "$receiver");
        boolean z;
        if (iArr.length == 0) {
            z = true;
        } else {
            z = false;
        }
        Integer valueOf;
        if (z) {
            valueOf = null;
        } else {
            i = iArr[0];
            int i2 = 1;
            int i3 = ArrayExtensions.lastIndex(iArr);
            // A single-element array skips the loop because 1 > 0, so iArr[0] is returned.
            if (i2 <= i3) {
                while (true) {
                    int i5 = iArr[i2];
                    // The strict comparison keeps the first of equal maxima.
                    if (i < i5) {
                        i = i5;
                    }
                    if (i2 == i3) {
                        break;
                    }
                    i2++;
                }
            }
            valueOf = Integer.valueOf(i);
        }
        return valueOf;
    }
}
