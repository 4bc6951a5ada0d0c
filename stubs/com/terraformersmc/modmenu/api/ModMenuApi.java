/*
 * Stand-in for Mod Menu's entry point type, named under modmenu in fabric.mod.json.
 */
package com.terraformersmc.modmenu.api;

/**
 * What a mod offers Mod Menu.
 */
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
