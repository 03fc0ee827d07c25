package com.omega_r.libs.a;

// Resource constant used by the library.
public final class a {

    /**
     * Compile-time constant, so every use is inlined into its callers.
     */
    public static final int a = 2131165449;
}
