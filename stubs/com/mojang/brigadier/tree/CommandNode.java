// Stand-in for Brigadier's CommandNode: a literal word or an argument, with its children and command.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import org.jetbrains.annotations.Nullable;

public class CommandNode<S> {
    private final String name;
    private final @Nullable ArgumentType<?> type;
    private final @Nullable Command<S> command;
    private final @Nullable SuggestionProvider<S> suggestions;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /** {@code type} null makes a literal node matching {@code name}. */
    public CommandNode(String name, @Nullable ArgumentType<?> type, @Nullable Command<S> command,
            @Nullable SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.suggestions = suggestions;
    }

    public String getName() {
        return name;
    }

    public @Nullable ArgumentType<?> getType() {
        return type;
    }

    public @Nullable Command<S> getCommand() {
        return command;
    }

    public @Nullable SuggestionProvider<S> getSuggestions() {
        return suggestions;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    /** Adds the child; a literal of the same name is merged into the existing one. */
    public void addChild(CommandNode<S> child) {
        for (CommandNode<S> existing : children) {
            if (existing.type == null && child.type == null && existing.name.equals(child.name)) {
                child.children.forEach(existing::addChild);
                return;
            }
        }
        children.add(child);
    }
}
