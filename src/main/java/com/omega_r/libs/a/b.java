package com.omega_r.libs.a;

// Attribute set and its indexes used by the library.
public final class b {

    /**
     * Attribute array; b and c below are indexes into it.
     */
    public static final int[] a = {16843121, 2130968817};

    /**
     * Index 0 into a.
     */
    public static final int b = 0;

    /**
     * Index 1, the last valid index into a.
     */
    public static final int c = 1;
}
