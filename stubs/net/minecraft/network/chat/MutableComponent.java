/*
 * Stand-in for Minecraft's mutable chat component. A key's text comes from
 * assets/<namespace>/lang/en_us.json on the class path, else it is the key itself, as in the game;
 * the namespace is the key's first part, which is how the mods' keys are named.
 */
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * A translatable component with a colour.
 */
public class MutableComponent implements Component {
    private final TranslatableContents contents;
    private ChatFormatting style;

    MutableComponent(TranslatableContents contents) {
        this.contents = contents;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        this.style = formatting;
        return this;
    }

    @Override
    public TranslatableContents getContents() {
        return contents;
    }

    @Override
    public ChatFormatting getStyle() {
        return style;
    }

    @Override
    public String getString() {
        String key = contents.getKey();
        String namespace = key.split("\\.", 2)[0];
        try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) {
                return key;
            }
            Map<String, String> lang = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            return lang.getOrDefault(key, key);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
