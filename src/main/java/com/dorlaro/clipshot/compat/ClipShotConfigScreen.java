/*
 * The settings screen that Mod Menu opens: one button per switch, whose label shows its state and
 * which flips it, and Done. Closing it saves the file and returns to the screen that opened it.
 */
package com.dorlaro.clipshot.compat;

import java.util.function.BooleanSupplier;

import com.dorlaro.clipshot.ClipShotConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Edits {@link ClipShotConfig}.
 */
public class ClipShotConfigScreen extends Screen {
    private final Screen parent;

    public ClipShotConfigScreen(Screen parent) {
        super(Component.translatable("clipshot.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        ClipShotConfig config = ClipShotConfig.get();
        addToggle(0, "clipshot.config.copy", config.copyToClipboard,
                () -> config.copyToClipboard = !config.copyToClipboard);
        addToggle(1, "clipshot.config.notifications", config.showNotifications,
                () -> config.showNotifications = !config.showNotifications);
        addRow(3, Button.builder(Component.translatable("clipshot.config.done"), button -> onClose()));
    }

    /**
     * @param flip flips the switch and returns its new state
     */
    private void addToggle(int row, String key, boolean on, BooleanSupplier flip) {
        addRow(row, Button.builder(label(key, on), button -> button.setMessage(label(key, flip.getAsBoolean()))));
    }

    /** One centred column of buttons, row 0 a quarter of the way down. */
    private void addRow(int row, Button.Builder builder) {
        addRenderableWidget(builder.bounds(this.width / 2 - 100, this.height / 4 + 24 * row, 200, 20).build());
    }

    private static Component label(String key, boolean on) {
        return Component.translatable(key + (on ? ".on" : ".off"));
    }

    @Override
    public void onClose() {
        ClipShotConfig.save();
        Minecraft.getInstance().setScreen(parent);
    }
}
