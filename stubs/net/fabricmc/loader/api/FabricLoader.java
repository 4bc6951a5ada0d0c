/*
 * Stand-in for Fabric Loader: the game folder is set by whoever plays the host (the example, a
 * test); the config folder lies inside it, as in the game.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

/**
 * The loader's folders.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** The host's part: where the game runs. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }
}
