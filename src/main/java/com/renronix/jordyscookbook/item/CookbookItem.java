package com.renronix.jordyscookbook.item;

import com.renronix.jordyscookbook.network.OpenCookbookPayload;
import com.renronix.jordyscookbook.platform.Net;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** The cookbook a player carries. Putting it on a lectern is the game's own lectern behaviour. */
public class CookbookItem extends Item {
    public CookbookItem(Item.Properties properties) {
        super(properties);
    }

    /** Using it opens the cookbook screen; only the server sends, as the lectern handler does. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) Net.toPlayer(sp, new OpenCookbookPayload());
        return InteractionResult.SUCCESS;
    }
}
