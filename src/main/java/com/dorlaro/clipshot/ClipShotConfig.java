/*
 * The mod's two switches, kept as JSON in <config folder>/clipshot.json. load replaces the settings
 * in force; get hands them out, so a change made by the settings screen applies at once.
 */
package com.dorlaro.clipshot;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.fabricmc.loader.api.FabricLoader;

/**
 * ClipShot's settings: both switches are on by default.
 */
public final class ClipShotConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ClipShotConfig instance = new ClipShotConfig();

    public boolean copyToClipboard = true;
    public boolean showNotifications = true;

    /**
     * @return the settings in force
     */
    public static ClipShotConfig get() {
        return instance;
    }

    /**
     * Reads the file, or writes the defaults when there is none. A file that can't be read leaves
     * the defaults in force and is not overwritten.
     */
    public static void load() {
        instance = new ClipShotConfig();
        Path file = file();
        if (!Files.exists(file)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            ClipShotConfig loaded = GSON.fromJson(reader, ClipShotConfig.class);
            // Gson gives null for an empty file.
            if (loaded != null) {
                instance = loaded;
            }
        } catch (IOException | JsonParseException e) {
            ClipShot.LOGGER.warn("Could not read {}, using the defaults: {}", file, e.getMessage());
        }
    }

    /**
     * Writes the settings in force.
     */
    public static void save() {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            ClipShot.LOGGER.warn("Could not write {}", file, e);
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(ClipShot.MOD_ID + ".json");
    }
}
