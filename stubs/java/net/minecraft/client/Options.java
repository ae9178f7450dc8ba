// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the client options: the key mappings of the controls screen, saved to options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    /** keyMappings */
    public KeyMapping[] f_92059_ = new KeyMapping[0];

    private final Path file;

    public Options(Path gameDir) { this.file = gameDir.resolve("options.txt"); }

    /** save */
    public void m_92169_() {
        List<String> lines = new ArrayList<>();
        for (KeyMapping mapping : f_92059_) lines.add("key_" + mapping.m_90860_() + ":" + mapping.keyCode());
        try {
            Files.write(file, lines);
        } catch (IOException e) {
            System.out.println("Failed to save options: " + e.getMessage());
        }
    }
}
