// Stand-in for NeoForge's transfer resource: an immutable kind of thing that can be stored (amounts kept apart).
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
