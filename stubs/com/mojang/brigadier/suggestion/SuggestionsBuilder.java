// Stand-in for Brigadier's SuggestionsBuilder: collects the words that complete what was typed so far.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> words = new ArrayList<>();

    /** {@code remaining} is the partly typed word being completed. */
    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    /** Offers the word if it starts with what was typed (ignoring case). */
    public SuggestionsBuilder suggest(String word) {
        if (word.toLowerCase(Locale.ROOT).startsWith(remaining.toLowerCase(Locale.ROOT)) && !words.contains(word)) {
            words.add(word);
        }
        return this;
    }

    public Suggestions build() {
        return new Suggestions(List.copyOf(words));
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
