/*
 * Decorates the game's screenshot feedback callback so that each message can trigger a clipboard
 * copy. The returned consumer forwards the message and checks the configuration on the calling
 * thread. The file lookup, the ClipboardCopier call and the result message run on one shared
 * worker, so copies never overlap and finish in the order they were submitted.
 */
package com.dorlaro.clipshot;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Wraps the vanilla screenshot feedback callback. The vanilla message is shown
 * immediately, then the screenshot is copied off the render thread and, if
 * enabled, a result message is shown.
 *
 * <p>The screenshot file is located from the {@code screenshot.success}
 * translation's file-name argument, or otherwise as the newest {@code .png} in
 * {@code screenshots/} within {@link #FALLBACK_MAX_AGE_MS}. Messages with the
 * {@code screenshot.failure} key are not copied.
 */
public final class ScreenshotHandler {
    private static final String SUCCESS_KEY = "screenshot.success";
    private static final String FAILURE_KEY = "screenshot.failure";

    /**
     * Maximum age of the newest PNG accepted by the fallback lookup.
     */
    private static final long FALLBACK_MAX_AGE_MS = 30_000L;

    // Single daemon worker: screenshots are copied one at a time, in order.
    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "ClipShot");
                // Daemon, so the worker never keeps the game process alive at exit, even with
                // copies still queued.
                thread.setDaemon(true);
                return thread;
            });

    private ScreenshotHandler() {
    }

    /**
     * @param vanilla the game's original feedback callback
     * @return a callback that shows the screenshot message immediately and
     * copies the screenshot asynchronously
     */
    public static Consumer<Component> wrap(Consumer<Component> vanilla) {
        return message -> {
            // Show the vanilla message immediately
            vanilla.accept(message);

            // The configuration is looked up on every message rather than captured at wrap time,
            // so a changed setting applies to the next screenshot.
            ClipShotConfig config = ClipShotConfig.get();
            // Copy off the render thread, unless disabled or the screenshot failed
            if (!config.copyToClipboard || isFailure(message)) {
                // A failed screenshot is skipped entirely: nothing is copied and no red
                // notification is shown.
                return;
            }

            EXECUTOR.execute(() -> {
                // The lookup runs on the worker, which keeps directory listing and file checks off
                // the calling thread; a null result goes straight to copy, which reports false.
                File screenshot = findScreenshot(message);
                boolean copied = ClipboardCopier.copy(screenshot);

                // Show the result message (only if the user has notifications enabled)
                if (ClipShotConfig.get().showNotifications) {
                    // The result message goes through the vanilla callback from the worker thread,
                    // not from the thread that delivered the original message.
                    vanilla.accept(copied
                            ? Component.translatable("clipshot.message.copied").withStyle(ChatFormatting.GREEN)
                            : Component.translatable("clipshot.message.failed").withStyle(ChatFormatting.RED));
                }
            });
        };
    }

    /**
     * @return whether {@code message} is a {@code screenshot.failure}
     */
    private static boolean isFailure(Component message) {
        return message.getContents() instanceof TranslatableContents tc
                && FAILURE_KEY.equals(tc.getKey());
    }

    /**
     * @return the screenshot file that this message refers to, or {@code null}
     * if it cannot be determined
     */
    private static File findScreenshot(Component message) {
        // Resolved against Fabric's game directory, not the process working directory.
        final File dir = FabricLoader.getInstance().getGameDir().resolve("screenshots").toFile();

        // From the file-name argument of `screenshot.success`.
        if (message.getContents() instanceof TranslatableContents tc
                && SUCCESS_KEY.equals(tc.getKey()) && tc.getArgs().length > 0) {
            Object arg = tc.getArgs()[0];
            // A Component argument is reduced to its plain text with getString; any other object
            // is turned into a string.
            String name = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            File file = new File(dir, name);
            // The name is used only when it resolves to an existing file in dir; otherwise the
            // directory scan below runs.
            if (file.isFile()) {
                return file;
            }
        }

        // Fallback: the newest PNG no older than FALLBACK_MAX_AGE_MS; otherwise
        // null, which ClipboardCopier reports as not found.
        final File[] pngs = dir.listFiles((d, fileName) ->
                fileName.toLowerCase().endsWith(".png"));
        // listFiles returns null when dir does not exist or cannot be read.
        if (pngs == null || pngs.length == 0) {
            return null;
        }
        File newest = Arrays.stream(pngs)
                .max(Comparator.comparingLong(File::lastModified))
                .orElse(null);
        // Example: a newest PNG modified 12000 ms ago passes, while one 45000 ms old exceeds 30000
        // and yields null, so a stale file is not copied.
        if (newest == null
                || System.currentTimeMillis() - newest.lastModified() > FALLBACK_MAX_AGE_MS) {
            return null;
        }
        return newest;
    }
}
