// Replacement of Brigadier for questmod, written from its callers: command trees, parsing and dispatch.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /**
     * Walks the tree one space-separated part at a time. A node whose requirement the source
     * does not meet is not there for it.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace", input, reader.getCursor());
                reader.skip();
            }
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            int start = reader.getCursor();
            // The first usable child that parses is taken and the walk never goes back to try
            // another, unlike Brigadier, which parses every relevant child and keeps the best
            // result; redirects and forks are not followed here either.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                try {
                    child.parse(reader, arguments);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    if (!(child instanceof LiteralCommandNode)) error = e;
                    reader.setCursor(start);
                }
            }
            if (next == null) {
                if (error != null) throw new CommandSyntaxException("Incorrect argument for command", input, start);
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error"
                        : "Incorrect argument for command", input, start);
            }
            node = next;
        }
        if (node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, input.length());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The first word of the input names a command of this dispatcher. */
    public boolean hasCommand(String input) {
        // Brigadier's dispatcher has no such method.
        String name = input.split(" ", 2)[0];
        return root.getChildren().stream().anyMatch(child -> child.getName().equals(name));
    }
}
