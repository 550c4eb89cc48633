// Stand-in for Brigadier's CommandDispatcher: a tree of registered commands that parses and runs lines.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import org.jetbrains.annotations.Nullable;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the space-separated words down the tree and runs the command at the last node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // Words are split on runs of spaces, so quoted or greedy strings are never read, unlike
        // Brigadier's StringReader.
        String[] words = input.trim().split(" +");
        for (String word : words) {
            CommandNode<S> next = match(node, word, arguments);
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private @Nullable CommandNode<S> match(CommandNode<S> node, String word, Map<String, Object> arguments) {
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.getName().equals(word)) return child;
        }
        // The first argument that parses wins, with no backtracking; node requirements are never
        // checked, unlike Brigadier, which tries each usable argument and keeps the best parse.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null) continue;
            try {
                arguments.put(child.getName(), child.getType().parse(word));
                return child;
            } catch (CommandSyntaxException ignored) {
                // try the next argument
            }
        }
        return null;
    }

    /** Completions for the last (partly typed) word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) node = match(node, words[i], arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        if (node == null) return builder.buildFuture();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null) {
                builder.suggest(child.getName());
            } else if (child.getSuggestions() != null) {
                try {
                    child.getSuggestions().getSuggestions(new CommandContext<>(source, arguments), builder).join();
                } catch (CommandSyntaxException ignored) {
                    // no suggestions from this argument
                }
            }
        }
        return builder.buildFuture();
    }
}
