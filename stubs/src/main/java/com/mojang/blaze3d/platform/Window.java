// Stand-in for the host's class, not the real API.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Always false here; Minecraft reports the window's actual state.
     */
    public boolean isFullscreen() {
        return false;
    }
}
