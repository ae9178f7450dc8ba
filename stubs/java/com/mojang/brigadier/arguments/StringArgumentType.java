// Replacement of Brigadier for questmod, written from its callers: command trees, parsing and dispatch.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    /** One unquoted word: letters, digits and _ - . + */
    public static StringArgumentType word() { return new StringArgumentType(false); }

    /** The rest of the input. */
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        if (greedy) {
            text = reader.getRemaining();
            reader.skipToEnd();
        } else {
            text = reader.readUnquotedString();
        }
        if (text.isEmpty()) throw new CommandSyntaxException("Expected string", reader.getString(), start);
        return text;
    }
}
