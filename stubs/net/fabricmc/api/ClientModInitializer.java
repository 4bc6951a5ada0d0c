/*
 * Stand-in for Fabric Loader's client entry point type; the loader (here, the example) calls it.
 */
package net.fabricmc.api;

/**
 * Client entry point named under {@code client} in {@code fabric.mod.json}.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
