/*
 * The example: plays the host's part, and no more. It points the stand-in loader at a game folder,
 * starts the mod from the entry points in fabric.mod.json as the loader does, prints every chat
 * message, and takes commands from standard input until it ends.
 */
package com.dorlaro.clipshot.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import com.dorlaro.clipshot.ScreenshotHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Usage: {@code Example <game folder>}, then one command a line: {@code <name>.png} (a screenshot
 * in {@code <game folder>/screenshots}), {@code fail} (a failed one), {@code settings},
 * {@code press <label>}.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        FabricLoader.getInstance().setGameDir(Path.of(args[0]));
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        // What the mixin does in the game.
        Consumer<Component> chat = ScreenshotHandler.wrap(message -> System.out.println("[chat] " + message.getString()));
        Minecraft minecraft = Minecraft.getInstance();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.equals("fail")) {
                chat.accept(Component.translatable("screenshot.failure", "example"));
            } else if (line.endsWith(".png")) {
                chat.accept(Component.translatable("screenshot.success", line));
            } else if (line.equals("settings")) {
                ModMenuApi api = (ModMenuApi) entrypoints("modmenu").get(0);
                minecraft.setScreen(api.getModConfigScreenFactory().create(minecraft.screen));
                show(minecraft.screen);
            } else if (line.startsWith("press ") && minecraft.screen != null) {
                String label = line.substring("press ".length());
                button(minecraft.screen, label).ifPresentOrElse(Button::onPress, () -> System.out.println("no button " + label));
                show(minecraft.screen);
            } else if (!line.isEmpty()) {
                System.out.println("unknown command: " + line);
            }
            awaitCopies();
        }
    }

    private static void show(Screen screen) {
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.getTitle().getString());
        for (Button button : screen.children()) {
            System.out.println("  [" + button.getMessage().getString() + "]");
        }
    }

    /** The screen's button with this label. */
    public static Optional<Button> button(Screen screen, String label) {
        return screen.children().stream().filter(b -> b.getMessage().getString().equals(label)).findFirst();
    }

    /** New instances of the classes named under {@code name} in the mod's fabric.mod.json. */
    private static List<Object> entrypoints(String name) throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Example.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<Object> instances = new ArrayList<>();
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(name)) {
            instances.add(Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }

    /**
     * Waits for the copies queued so far: the game keeps running after a screenshot, the example
     * and the tests do not. The mod's worker runs its tasks in order, so an empty task ends last.
     */
    public static void awaitCopies() throws Exception {
        Field field = ScreenshotHandler.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ((ExecutorService) field.get(null)).submit(() -> { }).get();
    }
}
