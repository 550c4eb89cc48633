/*
 * Grants players the server's food recipes. onJoin runs unlock only when the config switch is on.
 * unlock scans every server recipe, keeps those whose result is food, that are not special and
 * that the player's recipe book lacks, and awards them all in one call.
 */
package com.renronix.jordyscookbook.network;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.platform.Recipes;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeUnlocks {

    private RecipeUnlocks() {
    }

    /** Unlock the player's food recipes on join, if the config says to. */
    public static void onJoin(ServerPlayer player) {
        if (Config.on(Config.Server.UNLOCK_RECIPES)) {
            unlock(player);
        }
    }

    /** Unlock every non-special food recipe the player hasn't learned; return how many were new. */
    public static int unlock(ServerPlayer player) {
        List<RecipeHolder<?>> food = new ArrayList<>();
        for (RecipeHolder<?> holder : Recipes.server(Srv.server(player))) {
            ItemStack result;
            // A recipe whose result can't be computed is skipped rather than ending the scan.
            try {
                result = Recipes.result(holder, Srv.level(player));
            } catch (RuntimeException e) {
                continue;
            }
            if (result != null && Srv.isFood(result) && !holder.value().isSpecial()
                    && !player.getRecipeBook().contains(holder.id())) {
                food.add(holder);
            }
        }
        // When nothing qualifies it returns 0 without calling awardRecipes.
        return food.isEmpty() ? 0 : player.awardRecipes(food);
    }
}
