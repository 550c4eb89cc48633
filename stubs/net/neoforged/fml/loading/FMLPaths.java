// Stand-in for FML's game paths: the game directory and the config directory under it.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    /** The game directory; the loader may set it before anything reads a path. */
    public static Path gameDir = Path.of(System.getProperty("jordyscookbook.gamedir", "run")).toAbsolutePath();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The directory, created if missing. */
    public Path get() {
        Path dir = relative.isEmpty() ? gameDir : gameDir.resolve(relative);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
