/*
 * Stand-in for Mod Menu's settings screen factory.
 */
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

/**
 * Builds a mod's settings screen on top of the screen that opened it.
 */
@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
