/*
 * Stand-in for Minecraft's screenshot class, the mixin's target. Mixins are not applied outside the
 * game, so the host hands the callback to ScreenshotHandler.wrap itself.
 */
package net.minecraft.client;

/**
 * Takes screenshots in the game.
 */
public class Screenshot {
}
