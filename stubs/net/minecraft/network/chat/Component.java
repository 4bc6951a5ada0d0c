/*
 * Stand-in for Minecraft's chat component: translatable text only, as the mod and the host use.
 */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * A chat message.
 */
public interface Component {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    Object getContents();

    /** The text that the game shows. */
    String getString();

    /** The stand-in's style is its one colour, or null. */
    ChatFormatting getStyle();
}
