/*
 * The settings job, through the screen factory that Mod Menu calls.
 */
package com.dorlaro.clipshot.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.dorlaro.clipshot.ClipShot;
import com.dorlaro.clipshot.ClipShotConfig;
import com.dorlaro.clipshot.ScreenshotHandler;
import com.dorlaro.clipshot.example.Example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Tests {@link ClipShotConfigScreen} as {@link ModMenuIntegration} builds it.
 */
class ClipShotConfigScreenTest {
    @TempDir
    Path game;

    @Test
    void copyButtonThenDoneSavesAndReturnsToTheParent() throws Exception {
        // A fresh game folder and a new start give the default settings.
        FabricLoader.getInstance().setGameDir(game);
        new ClipShot().onInitializeClient();
        Minecraft minecraft = Minecraft.getInstance();
        // The constructor of Screen is protected, so an anonymous subclass is used.
        Screen parent = new Screen(Component.translatable("menu")) { };
        // setScreen calls init, which adds the copy toggle, the notifications toggle and Done, in
        // that order.
        minecraft.setScreen(new ModMenuIntegration().getModConfigScreenFactory().create(parent));

        // The label comes from the mod's en_us.json through getString; a press flips
        // copyToClipboard and relabels the button.
        Example.button(minecraft.screen, "Copy to clipboard: ON").orElseThrow().onPress();
        // Index 0 is the copy toggle, because it was added first.
        assertEquals("Copy to clipboard: OFF", minecraft.screen.children().get(0).getMessage().getString());
        // Done calls onClose, which saves the file and reopens the parent screen.
        Example.button(minecraft.screen, "Done").orElseThrow().onPress();
        assertSame(parent, minecraft.screen);

        // Reloading from disk shows that the change was saved as well as held in memory.
        ClipShotConfig.load();
        assertFalse(ClipShotConfig.get().copyToClipboard);
        assertTrue(ClipShotConfig.get().showNotifications);
        List<Component> chat = new ArrayList<>();
        ScreenshotHandler.wrap(chat::add).accept(Component.translatable("screenshot.success", "a.png"));
        Example.awaitCopies();
        // With copying off, only the game's message reaches chat.
        assertEquals(1, chat.size());
    }
}
