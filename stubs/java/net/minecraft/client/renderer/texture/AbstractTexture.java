// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a texture.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override public void close() {}
}
