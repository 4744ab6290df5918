// Stand-in for the host's class, not the real API.
package com.mojang.blaze3d.platform;

public class Window {
    private boolean fullscreen;

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void toggleFullScreen() {
        fullscreen = !fullscreen;
    }
}
