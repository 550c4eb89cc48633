// Stand-in for FML's environment flags.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Set by the loader; a development run unless told otherwise. */
    public static boolean production = false;
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}

    public static boolean isProduction() {
        return production;
    }
}
