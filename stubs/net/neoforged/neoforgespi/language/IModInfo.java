// Stand-in for NeoForge's mod metadata: only what the mod reads.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
