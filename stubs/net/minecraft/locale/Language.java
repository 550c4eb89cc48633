// Stand-in for Minecraft's Language: en_us translations read from the classpath.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Language {
    /** Namespaces whose assets/NS/lang/en_us.json are read. */
    private static final String[] NAMESPACES = {"minecraft", "jordyscookbook"};

    private static Language instance;

    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /** Loaded on first use from every en_us.json on the classpath for the namespaces above. */
    public static synchronized Language getInstance() {
        // Built once and never replaced; in Minecraft the client can swap in the player's chosen
        // language, while this stub only ever reads en_us.
        if (instance == null) instance = new Language(load());
        return instance;
    }

    private static Map<String, String> load() {
        Map<String, String> entries = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String namespace : NAMESPACES) {
            try {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            // Values are kept as written, while Minecraft's loader rewrites %d and
                            // %f style markers to %s.
                            entries.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Couldn't read the " + namespace + " language file", e);
            }
        }
        return entries;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** The text for key, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }
}
