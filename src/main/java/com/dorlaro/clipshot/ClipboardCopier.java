/*
 * Puts a screenshot PNG on the system clipboard, choosing the platform strategy from os.name once
 * when the class loads. copy checks the file, then chains attempts with short-circuit OR, so a
 * later method runs only when an earlier one returned false. Every external tool goes through run,
 * which counts success as exit code 0 within the timeout. Checked exceptions from the platform
 * methods are caught at the top, so callers only ever see a boolean.
 */
package com.dorlaro.clipshot;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Copies a PNG file to the system clipboard.
 *
 * <p>Windows tries the AWT clipboard first, then PowerShell with
 * {@code System.Windows.Forms.Clipboard}: one {@code DataObject} holding the PNG
 * byte stream under the {@code PNG} format and an image decoded from the same
 * bytes.
 *
 * <p>macOS uses {@code osascript}. Linux tries {@code wl-copy}/{@code xclip},
 * and inside a Flatpak also the host's tools via {@code flatpak-spawn}, then
 * falls back to AWT.
 *
 * <p>{@link #copy} never throws; failures are logged and reported as
 * {@code false}.
 */
public final class ClipboardCopier {
    /**
     * Lower-cased with Locale.ROOT so the contains checks below match regardless of the default
     * locale; a name holding neither marker falls through to the Linux branch of copy.
     */
    private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    /**
     * Substring test, for example "Windows 11" lowers to "windows 11", which contains "win".
     */
    public static final boolean IS_WINDOWS = OS.contains("win");
    public static final boolean IS_MAC = OS.contains("mac");

    /**
     * Upper bound for each external process in run; a tool still running after 15 seconds is
     * killed and counted as a failure.
     */
    private static final long TIMEOUT_SECONDS = 15L;

    private ClipboardCopier() {
    }

    /**
     * Copy {@code png} to the system clipboard.
     *
     * @return whether the screenshot was placed on the clipboard
     */
    public static boolean copy(File png) {
        // A null or missing file is logged and reported as false before any platform code runs;
        // findScreenshot can hand in null.
        if (png == null || !png.isFile()) {
            ClipShot.LOGGER.warn("Screenshot file not found: {}", png);
            return false;
        }
        try {
            if (IS_WINDOWS) {
                // PowerShell runs only when AWT returned false: headless, the file could not be
                // decoded, or the clipboard call threw.
                return copyWithAwt(png) || copyWindows(png);
            } else if (IS_MAC) {
                return copyMac(png);
            } else {
                // Linux prefers the command-line tools and falls back to AWT only when none of
                // them succeeded.
                return copyLinux(png) || copyWithAwt(png);
            }
        } catch (Exception e) {
            // Reached by IOException or InterruptedException from copyWindows or copyMac;
            // copyLinux and copyWithAwt catch their own failures.
            ClipShot.LOGGER.error("Failed to copy screenshot to clipboard", e);
            return false;
        }
    }

    /**
     * Decodes the PNG with AWT and sets a {@link Transferable} on the system
     * clipboard. Skipped when AWT is headless.
     */
    private static boolean copyWithAwt(File png) {
        try {
            // isHeadless reflects the java.awt.headless property that ClipShot sets as well as the
            // environment itself, so it is checked before the toolkit is touched.
            if (GraphicsEnvironment.isHeadless()) {
                ClipShot.LOGGER.debug("AWT is headless, skipping");
                return false;
            }
            // The bytes are read once and used twice: decoded here for the image flavor and kept
            // unchanged for the PNG stream flavor.
            byte[] bytes = Files.readAllBytes(png.toPath());
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            // ImageIO.read returns null rather than throwing when no reader recognizes the data.
            if (image == null) {
                ClipShot.LOGGER.warn("Could not decode {}", png);
                return false;
            }
            // A null owner means no callback is made when another application later replaces the
            // clipboard contents.
            Toolkit.getDefaultToolkit().getSystemClipboard()
                    .setContents(new PngTransferable(bytes, image), null);
            return true;
        } catch (Throwable t) {
            // Throwable, not Exception: a missing desktop can surface as an Error
            // such as UnsatisfiedLinkError.
            ClipShot.LOGGER.debug("AWT clipboard failed", t);
            return false;
        }
    }

    /**
     * PNG-aware {@link Transferable}: offers the PNG bytes as a stream under the
     * {@code image/png} flavor and the decoded {@link BufferedImage} under
     * {@link DataFlavor#imageFlavor}.
     */
    private record PngTransferable(byte[] png, BufferedImage image) implements Transferable {
        /**
         * Built once for the class; the rethrow covers ClassNotFoundException for the
         * representation class, which here is java.io.InputStream from the core library.
         */
        private static final DataFlavor PNG = createPngFlavor();

        private static DataFlavor createPngFlavor() {
            try {
                return new DataFlavor("image/png;class=java.io.InputStream");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            // The PNG flavor is listed first, so a receiver that picks the first supported flavor
            // gets the original file bytes.
            return new DataFlavor[]{PNG, DataFlavor.imageFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return PNG.equals(flavor) || DataFlavor.imageFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (PNG.equals(flavor)) {
                // A new stream on every request, so each reader starts at the first byte of the
                // PNG.
                return new ByteArrayInputStream(png);
            }
            if (DataFlavor.imageFlavor.equals(flavor)) {
                return image;
            }
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * The leading comma in "(,$bytes)" passes the array as one constructor argument instead of
     * spreading its elements. Separate MemoryStreams keep the stored PNG payload apart from the
     * one Image.FromStream reads. SetDataObject with $true leaves the data on the clipboard after
     * PowerShell exits.
     */
    private static boolean copyWindows(File png) throws IOException, InterruptedException {
        // CLIPSHOT_FILE is passed via the environment so that the path does not
        // need to be escaped for PowerShell.
        String script = String.join("; ",
                "$ErrorActionPreference = 'Stop'",
                "Add-Type -AssemblyName System.Windows.Forms",
                "Add-Type -AssemblyName System.Drawing",
                "$bytes = [System.IO.File]::ReadAllBytes($env:CLIPSHOT_FILE)",
                "$png = New-Object System.IO.MemoryStream(,$bytes)",
                "$src = New-Object System.IO.MemoryStream(,$bytes)",
                "$img = [System.Drawing.Image]::FromStream($src)",
                "$data = New-Object System.Windows.Forms.DataObject",
                "$data.SetData('PNG', $false, $png)",
                "$data.SetImage($img)",
                "[System.Windows.Forms.Clipboard]::SetDataObject($data, $true)",
                "$img.Dispose()");

        // -STA: the Windows Forms clipboard requires a single-threaded apartment.
        ProcessBuilder pb = new ProcessBuilder("powershell.exe",
                "-NoProfile", "-NonInteractive", "-STA",
                "-ExecutionPolicy", "Bypass",
                "-Command", script);
        // Absolute path, so the lookup does not depend on the child process's working directory.
        pb.environment().put("CLIPSHOT_FILE", png.getAbsolutePath());
        // Success requires exit code 0; with ErrorActionPreference set to Stop, a failing step
        // ends the script with a non-zero code.
        return run(pb);
    }

    private static boolean copyMac(File png) throws IOException, InterruptedException {
        // The path arrives as item 1 of argv instead of being spliced into the AppleScript text,
        // so quotes in it need no escaping; «class PNGf» stores the file contents as PNG clipboard
        // data.
        ProcessBuilder pb = new ProcessBuilder("osascript",
                "-e", "on run argv",
                "-e", "set the clipboard to (read (POSIX file (item 1 of argv)) as «class PNGf»)",
                "-e", "end run",
                png.getAbsolutePath());
        return run(pb);
    }

    private static boolean copyLinux(File png) {
        List<ProcessBuilder> attempts = new ArrayList<>();
        String wayland = System.getenv("WAYLAND_DISPLAY");
        String x11 = System.getenv("DISPLAY");
        // Each tool is queued only when its display variable is non-empty; a Wayland session that
        // also sets DISPLAY gets wl-copy first and xclip second.
        if (wayland != null && !wayland.isEmpty()) {
            // wl-copy reads the image from standard input, hence the redirect, while xclip takes
            // the path through -i.
            attempts.add(new ProcessBuilder("wl-copy", "--type", "image/png").redirectInput(png));
        }
        if (x11 != null && !x11.isEmpty()) {
            attempts.add(new ProcessBuilder("xclip", "-selection", "clipboard", "-t", "image/png", "-i", png.getAbsolutePath()));
        }
        // Flatpak: try the host's wl-copy/xclip via flatpak-spawn; a tool that is
        // missing or denied just fails and the next attempt is tried.
        if (new File("/.flatpak-info").exists()) {
            attempts.add(new ProcessBuilder("flatpak-spawn", "--host", "wl-copy", "--type", "image/png").redirectInput(png));
            attempts.add(new ProcessBuilder("flatpak-spawn", "--host", "xclip", "-selection", "clipboard", "-t", "image/png", "-i", png.getAbsolutePath()));
        }
        for (ProcessBuilder pb : attempts) {
            try {
                if (run(pb)) {
                    return true;
                }
            } catch (IOException e) {
                // IOException here comes from starting the process, for example when the
                // executable is absent, and the loop moves on to the next attempt.
                ClipShot.LOGGER.debug("{} is not available", pb.command().get(0));
            } catch (InterruptedException e) {
                // Restores the interrupt flag and tries no further tools; copy still goes on to
                // AWT because this returns false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        ClipShot.LOGGER.debug("No wl-copy/xclip, trying AWT");
        return false;
    }

    /**
     * Run {@code pb}; output is discarded, as it is unused and an undrained
     * pipe could block the child process.
     */
    private static boolean run(ProcessBuilder pb) throws IOException, InterruptedException {
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process process = pb.start();
        // waitFor with a timeout returns false while the child still runs; killing it stops one
        // hung tool from blocking the screenshots queued after it.
        if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            ClipShot.LOGGER.warn("{} timed out", pb.command().get(0));
            return false;
        }
        int code = process.exitValue();
        // Any non-zero code is logged and treated as failure, which lets the caller move to its
        // next attempt.
        if (code != 0) {
            ClipShot.LOGGER.warn("{} exited with code {}", pb.command().get(0), code);
        }
        return code == 0;
    }
}
