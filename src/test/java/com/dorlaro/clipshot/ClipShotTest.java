/*
 * The start job: the entry point loads the settings file from the config folder.
 */
package com.dorlaro.clipshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Tests {@link ClipShot#onInitializeClient()} with {@link ClipShotConfig}.
 */
class ClipShotTest {
    /**
     * A fresh temporary folder is made for each test, so config/clipshot.json is absent when each
     * test starts.
     */
    @TempDir
    Path game;
    private Path file;

    @BeforeEach
    void pointTheLoaderAtTheGameFolder() {
        FabricLoader.getInstance().setGameDir(game);
        file = game.resolve("config/clipshot.json");
    }

    @Test
    void startReadsTheFileOrWritesTheDefaults() throws Exception {
        // On the first start no file exists, so both switches hold their true defaults and the
        // defaults are written to disk.
        new ClipShot().onInitializeClient();
        assertTrue(ClipShotConfig.get().copyToClipboard);
        assertTrue(ClipShotConfig.get().showNotifications);
        assertTrue(Files.isRegularFile(file));

        // The file names only copyToClipboard; Gson builds the object with its no-argument
        // constructor, so showNotifications keeps its initial value of true.
        Files.writeString(file, "{\"copyToClipboard\": false}");
        new ClipShot().onInitializeClient();
        assertFalse(ClipShotConfig.get().copyToClipboard);
        assertTrue(ClipShotConfig.get().showNotifications);
    }

    @Test
    void unreadableFileKeepsTheDefaults() throws Exception {
        // This test never starts the mod, so it must create the config folder itself.
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"copyToClipboard\": [");
        // A non-default value is set here so the assertion below can show that load put fresh
        // defaults in place.
        ClipShotConfig.get().copyToClipboard = false;
        ClipShotConfig.load();
        assertTrue(ClipShotConfig.get().copyToClipboard);
        // The unreadable file is left untouched.
        assertEquals("{\"copyToClipboard\": [", Files.readString(file));
    }
}
