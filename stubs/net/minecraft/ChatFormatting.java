/*
 * Stand-in for Minecraft's chat formatting codes: the colours the mod uses.
 */
package net.minecraft;

/**
 * Chat colours.
 */
public enum ChatFormatting {
    GREEN,
    RED
}
