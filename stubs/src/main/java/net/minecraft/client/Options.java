// Stand-in for the host's class, not the real API.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69);
    public final KeyMapping keyUse = new KeyMapping("key.use", 1);
}
