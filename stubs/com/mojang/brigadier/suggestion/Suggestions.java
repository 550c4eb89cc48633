// Stand-in for Brigadier's Suggestions: the words offered to complete a command line.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {}
