// Stand-in for the host's class, not the real API.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private boolean down;

    public KeyMapping(String name, int keyCode) {
        this.name = name;
        this.keyCode = keyCode;
    }

    /**
     * Ignores scancode; Minecraft also matches scancode-bound keys by it.
     */
    public boolean matches(int keysym, int scancode) {
        return keysym == keyCode;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public String toString() {
        return name;
    }
}
