/*
 * The copy job, through the callback that ScreenshotHandler.wrap builds, as the mixin hands it to
 * the game; the clipboard is real (Xvfb and xclip).
 */
package com.dorlaro.clipshot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.dorlaro.clipshot.example.Example;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Tests {@link ScreenshotHandler#wrap} and {@link ClipboardCopier#copy}.
 */
class ScreenshotHandlerTest {
    @TempDir
    Path game;
    private Path screenshots;
    /**
     * The wrapped callback adds to this list, and the test reads it after awaitCopies; a
     * thread-safe list allows both.
     */
    private final List<Component> chat = new CopyOnWriteArrayList<>();
    private Consumer<Component> callback;

    /**
     * The settings are static, so starting the mod again before each test resets them to defaults
     * from the empty temporary folder, undoing switches an earlier test changed.
     */
    @BeforeEach
    void startTheMod() throws Exception {
        FabricLoader.getInstance().setGameDir(game);
        new ClipShot().onInitializeClient();
        // Screenshots are written here, in the game folder's screenshots folder.
        screenshots = Files.createDirectories(game.resolve("screenshots"));
        callback = ScreenshotHandler.wrap(chat::add);
    }

    @Test
    void namedScreenshotEndsOnTheClipboard() throws Exception {
        // The image is new and named in the message, so it should be the file that gets copied.
        byte[] png = png("a.png", 0x00ff00, 0);
        // The game's own message comes first, followed by the mod's result message.
        assertEquals(List.of("screenshot.success", "clipshot.message.copied"), deliver(success("a.png")));
        assertEquals(ChatFormatting.GREEN, chat.get(1).getStyle());
        // The clipboard must hold the file's exact bytes.
        assertArrayEquals(png, clipboard());
    }

    @Test
    void failureCopyOffAndNotificationsOffShowNoResult() throws Exception {
        // The file exists, but a failure message must pass through alone, with nothing copied or
        // reported.
        png("a.png", 0x0000ff, 0);
        assertEquals(List.of("screenshot.failure"), deliver(Component.translatable("screenshot.failure", "io")));
        chat.clear();
        // With copying off, a success message passes through with no result message.
        ClipShotConfig.get().copyToClipboard = false;
        assertEquals(List.of("screenshot.success"), deliver(success("a.png")));
        chat.clear();

        ClipShotConfig.get().copyToClipboard = true;
        ClipShotConfig.get().showNotifications = false;
        // A different colour gives bytes that differ from a.png, so the clipboard check shows that
        // this copy happened.
        byte[] png = png("b.png", 0xffff00, 0);
        // With notifications off, the file is still copied, but no result message follows.
        assertEquals(List.of("screenshot.success"), deliver(success("b.png")));
        assertArrayEquals(png, clipboard());
    }

    @Test
    void unknownNameFallsBackToTheNewestRecentPng() throws Exception {
        // The message names gone.png, which does not exist; old.png is 60 s old and new.png is 10
        // s old, and new.png is the one chosen.
        png("old.png", 0x111111, 60_000);
        byte[] newest = png("new.png", 0x222222, 10_000);
        assertEquals(List.of("screenshot.success", "clipshot.message.copied"), deliver(success("gone.png")));
        assertArrayEquals(newest, clipboard());

        chat.clear();
        // At 45 s old, new.png no longer counts as recent, so the copy fails; this places the
        // limit between 10 s and 45 s.
        png("new.png", 0x222222, 45_000);
        assertEquals(List.of("screenshot.success", "clipshot.message.failed"), deliver(success("gone.png")));
        assertEquals(ChatFormatting.RED, chat.get(1).getStyle());
        // A missing file makes a direct copy return false.
        assertFalse(ClipboardCopier.copy(game.resolve("missing.png").toFile()));
    }

    /** Hands the message to the wrapped callback and returns the keys of all chat messages once the copy is done. */
    private List<String> deliver(Component message) throws Exception {
        callback.accept(message);
        // Waits for the queued copy to finish, so the result message is in the list before it is
        // read.
        Example.awaitCopies();
        return chat.stream().map(m -> ((TranslatableContents) m.getContents()).getKey()).toList();
    }

    private static Component success(String name) {
        return Component.translatable("screenshot.success", name);
    }

    /** Writes a one-colour PNG, {@code ageMs} old, and returns its bytes. */
    private byte[] png(String name, int rgb, long ageMs) throws Exception {
        // This is a 2×2 image with only pixel (0,0) set; each colour gives different PNG bytes.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        Path file = Files.write(screenshots.resolve(name), bytes.toByteArray());
        // The modified time is set back by ageMs; the test fails if the file system refuses.
        assertEquals(true, file.toFile().setLastModified(System.currentTimeMillis() - ageMs));
        return bytes.toByteArray();
    }

    private static byte[] clipboard() throws Exception {
        // This reads the clipboard as image/png through xclip, which needs an X display such as
        // Xvfb.
        Process xclip = new ProcessBuilder("xclip", "-selection", "clipboard", "-t", "image/png", "-o").start();
        return xclip.getInputStream().readAllBytes();
    }
}
