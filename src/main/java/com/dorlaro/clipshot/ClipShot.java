/*
 * Client entry point that decides whether AWT may run before any code touches java.awt, then loads
 * the configuration and logs the two switches that govern copying and notifications. The clipboard
 * work itself happens later, when the callback built by ScreenshotHandler runs.
 */
package com.dorlaro.clipshot;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClipShot is a client-side Fabric mod that copies Minecraft screenshots to the
 * system clipboard as soon as they are taken.
 *
 * <p>Screenshots are copied off the render thread by a single-threaded
 * {@link java.util.concurrent.ExecutorService} (see {@link ScreenshotHandler}).
 *
 * <p><strong>Copy pipeline:</strong> Windows tries the AWT clipboard first and
 * falls back to PowerShell; macOS uses {@code osascript}; Linux uses
 * {@code wl-copy}/{@code xclip} (also on the host from inside a Flatpak) and
 * falls back to AWT. See {@link ClipboardCopier}.
 */
public class ClipShot implements ClientModInitializer {
    public static final String MOD_ID = "clipshot";

    /**
     * One named logger shared by every class of the mod for its warnings, errors and debug output.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("ClipShot");

    static {
        // Outside macOS, allow AWT so the clipboard fallback can work. The property
        // has to be set before java.awt is initialized, as it is read only once.
        if (!ClipboardCopier.IS_MAC) {
            System.setProperty("java.awt.headless", "false");
        }
    }

    @Override
    public void onInitializeClient() {
        // Loaded before anything reads ClipShotConfig.get(), so the values logged on the next line
        // come from the loaded settings.
        ClipShotConfig.load();
        LOGGER.info("ClipShot loaded (copy: {}, notifications: {})",
                ClipShotConfig.get().copyToClipboard,
                ClipShotConfig.get().showNotifications);
    }
}
