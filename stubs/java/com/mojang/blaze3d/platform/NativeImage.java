// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a decoded image (javax.imageio reads it).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** read: an input that is not an image gives an IOException. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Bad image: not a PNG the game can read");
        return new NativeImage(image.getWidth(), image.getHeight());
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }

    @Override public void close() {}
}
