// Stand-in (see README).
package com.mojang.brigadier;

import java.util.*;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /**
     * Brigadier merges same-named literals into one tree. Here registered branches are tried in
     * order, and the first that reads the whole input runs.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        Command<S> command = match(roots, new StringReader(input), args);
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source, args));
    }

    /** The first branch, in order of registration, that reads the whole input and ends on a command. */
    private Command<S> match(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, Map<String, Object> args) {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> node : nodes) {
            reader.setCursor(start);
            Map<String, Object> found = new HashMap<>(args);
            try {
                Object[] arg = node.parse(reader);
                if (arg != null) found.put((String) arg[0], arg[1]);
            } catch (CommandSyntaxException e) {
                continue;
            }
            if (reader.canRead() && reader.peek() != ' ') continue;
            Command<S> command = node.getCommand();
            if (reader.canRead()) {
                reader.skip();
                command = match(node.getArguments(), reader, found);
            }
            if (command != null) {
                args.putAll(found);
                return command;
            }
        }
        return null;
    }
}
