/*
 * Holds a register method whose body is empty.
 */
package com.renronix.jordyscookbook;

public final class SharedFoods {
    private SharedFoods() {}

    /** Registers nothing. */
    public static void register() {
    }
}
