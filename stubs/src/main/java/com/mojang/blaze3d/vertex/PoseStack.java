// Stand-in for the host's class, not the real API.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    /**
     * These do nothing here, unlike Minecraft, where they change the pose matrix stack.
     */
    public void pushPose() {
    }

    public void popPose() {
    }

    public void translate(float x, float y, float z) {
    }

    public void scale(float x, float y, float z) {
    }
}
