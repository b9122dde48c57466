// Stand-in (see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;

    private IntegerArgumentType(int minimum) { this.minimum = minimum; }

    public static IntegerArgumentType integer() { return new IntegerArgumentType(Integer.MIN_VALUE); }
    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        String s = reader.readUnquotedString();
        // Only one to nine digits pass, so 2000000000 fails here though Brigadier accepts it; no
        // maximum exists.
        if (!s.matches("-?\\d{1,9}") || Integer.parseInt(s) < minimum) throw new CommandSyntaxException("Invalid integer " + s);
        return Integer.parseInt(s);
    }
}
