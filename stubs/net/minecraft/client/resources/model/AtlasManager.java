// Stand-in for Minecraft's texture atlases, by atlas id.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    public AtlasManager() {
        // Only the GUI atlas exists here, so any other id throws. Minecraft also holds block, item
        // and other atlases.
        atlases.put(AtlasIds.GUI, new TextureAtlas(AtlasIds.GUI));
    }

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        TextureAtlas atlas = atlases.get(id);
        if (atlas == null) throw new IllegalStateException("No atlas " + id);
        return atlas;
    }
}
