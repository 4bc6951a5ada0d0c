/*
 * Stand-in for the game client: holds the open screen. Nothing is drawn.
 */
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

/**
 * The client and its current screen.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The open screen, or null in the game world. */
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // A fixed window size: nothing is drawn.
            screen.init(this, 427, 240);
        }
    }
}
