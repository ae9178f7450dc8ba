// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: thrown for an id that is not a valid resource location.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
