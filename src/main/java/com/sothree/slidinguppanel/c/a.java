package com.sothree.slidinguppanel.c;

// Resource constants used by the library.
public final class a {

    /**
     * Static final ints are inlined at compile time, so callers must be recompiled if one changes.
     */
    public static final int a = 2131230813;

    public static final int b = 2131230827;
}
