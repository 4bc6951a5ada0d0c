/*
 * Mod Menu calls getModConfigScreenFactory; the constructor reference builds the config screen
 * from the parent screen it is given.
 */
package com.dorlaro.clipshot.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Links {@link ClipShotConfigScreen} to the Mod Menu UI.
 */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ClipShotConfigScreen::new;
    }
}
