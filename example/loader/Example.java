package loader;

import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.client.gui.CookbookScreen;

import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/**
 * One short session: a cookbook on a lectern, the player right-clicks it, and the screen that
 * opened and what the book shows are printed; then it clicks the All Recipes ribbon and prints the
 * dishes the book lists. Arguments name optional mods to count as loaded (curios, accessories, jei).
 */
public final class Example {
    public static void main(String[] args) {
        Loader game = Loader.session(Path.of("run"), args);
        game.tick(1);
        ((LecternBlockEntity) game.level.getBlockEntity(Loader.LECTERN)).setBook(new ItemStack(JordysCookbook.COOKBOOK.get()));
        System.out.println("A cookbook lies on the lectern at " + Loader.LECTERN);

        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(Loader.LECTERN), Direction.UP, Loader.LECTERN, false));
        game.tick(2);
        System.out.println("The player right-clicks it; the screen open: "
                + (game.mc.screen == null ? "none" : game.mc.screen.getClass().getSimpleName()));
        if (game.mc.screen instanceof CookbookScreen book) {
            System.out.println("What the book shows:");
            for (String line : GuiGraphicsExtractor.lastFrame().strings()) System.out.println("  " + line);
            // The "All Recipes" ribbon is the first tab above the left page (145 wide, left of the spine).
            book.inputClick(new MouseButtonEvent(book.width / 2 - 145 + 8 + 11, 15,
                    new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0)), false);
            game.tick(1);
            System.out.println("The player clicks the All Recipes ribbon; the dishes listed:");
            for (ItemStack dish : GuiGraphicsExtractor.lastFrame().items()) System.out.println("  " + dish.getHoverName().getString());
        }
    }
}
