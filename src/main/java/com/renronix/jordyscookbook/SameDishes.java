/*
 * Holds a register method whose body is empty.
 */
package com.renronix.jordyscookbook;

public final class SameDishes {
    private SameDishes() {}

    /** Registers nothing. */
    public static void register() {
    }
}
