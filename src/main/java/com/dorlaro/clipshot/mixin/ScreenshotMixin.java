/*
 * Joins the mod to the game: the message callback that Screenshot.grab receives is replaced by the
 * one ScreenshotHandler.wrap builds around it.
 */
package com.dorlaro.clipshot.mixin;

import java.util.function.Consumer;

import com.dorlaro.clipshot.ScreenshotHandler;

import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Wraps the screenshot message callback.
 */
@Mixin(Screenshot.class)
public abstract class ScreenshotMixin {
    // Only the overload with a file name: the other one calls it, so each screenshot is wrapped once.
    @ModifyVariable(method = "grab(Ljava/io/File;Ljava/lang/String;Lcom/mojang/blaze3d/pipeline/RenderTarget;Ljava/util/function/Consumer;)V",
            at = @At("HEAD"), argsOnly = true)
    private static Consumer<Component> clipshot$wrap(Consumer<Component> callback) {
        return ScreenshotHandler.wrap(callback);
    }
}
