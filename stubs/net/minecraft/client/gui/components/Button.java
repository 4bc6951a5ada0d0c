/*
 * Stand-in for the game's button widget: a label and what a click does. Nothing is drawn, so its
 * bounds are not kept.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * A labelled button.
 */
public class Button {
    private Component message;
    private final OnPress onPress;

    protected Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** What a mouse click on the button does. */
    public void onPress() {
        onPress.onPress(this);
    }

    /** The button's action. */
    public interface OnPress {
        void onPress(Button button);
    }

    /** Builds a button. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }

        public Button build() {
            return new Button(message, onPress);
        }
    }
}
