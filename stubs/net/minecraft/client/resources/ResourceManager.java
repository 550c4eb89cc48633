// Stand-in for the client's resource manager: resources are the assets/ files on the classpath.
package net.minecraft.client.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    /** A found resource: where its bytes are. */
    public record Resource(URL location) {}

    /** The resource at assets/<namespace>/<path>, if some jar or folder on the classpath has it. */
    public Optional<Resource> getResource(Identifier id) {
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
