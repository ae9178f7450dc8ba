// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the transform stack of a frame; draws nothing.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    /** pushPose */
    public void m_85836_() {}
    /** popPose */
    public void m_85849_() {}
    /** translate */
    public void m_252880_(float x, float y, float z) {}
    /** scale */
    public void m_85841_(float x, float y, float z) {}
}
