// Stand-in for Minecraft's Player: profile, inventory, menus, game mode and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    /** A chat line or an action-bar message, in the order the player got them. */
    public record Message(Component text, boolean actionBar) {}

    private final GameProfile profile;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final List<Message> messages = new ArrayList<>();
    private final List<ItemStack> dropped = new ArrayList<>();

    /**
     * {@code inventory} null gives the player a new one; another player's inventory is shared
     * with that player, together with its inventory menu.
     */
    protected Player(Level level, GameProfile profile, @Nullable Inventory inventory) {
        super(level, profile.id());
        this.profile = profile;
        this.inventory = inventory != null ? inventory : new Inventory(this);
        this.inventoryMenu = this.inventory.player != this && this.inventory.player.inventoryMenu != null
                ? this.inventory.player.inventoryMenu
                : new InventoryMenu(this.inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public String getScoreboardName() {
        return profile.name();
    }

    @Override
    public Component getName() {
        return Component.literal(profile.name());
    }

    /** The game mode; the server player keeps the real one. */
    public @Nullable GameType gameMode() {
        return GameType.SURVIVAL;
    }

    @Override
    public boolean isSpectator() {
        return gameMode() == GameType.SPECTATOR;
    }

    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    /** Equipment lives in the inventory: the selected slot, 36-39 armour (feet first), 40 off hand. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : inventory.getItem(slotIndex(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slot == EquipmentSlot.MAINHAND ? inventory.getSelectedSlot() : slotIndex(slot), stack);
    }

    private static int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            default -> 40;
        };
    }

    /** Whether the block is within reach of the eyes, plus {@code slack} blocks. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double slack) {
        double range = (isCreative() ? 5.0 : 4.5) + slack;
        double eyeY = getY() + 1.62;
        double dx = Math.max(Math.max(pos.getX() - getX(), getX() - (pos.getX() + 1)), 0);
        double dy = Math.max(Math.max(pos.getY() - eyeY, eyeY - (pos.getY() + 1)), 0);
        double dz = Math.max(Math.max(pos.getZ() - getZ(), getZ() - (pos.getZ() + 1)), 0);
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    /** Opens a menu; only the server player does (see ServerPlayer). */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** Closes the open menu, back to the inventory menu. */
    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** Throws a stack out into the world; the stand-in keeps it in {@link #dropped()}. */
    public void drop(ItemStack stack, boolean randomly, Prediction prediction) {
        if (!stack.isEmpty()) dropped.add(stack.copy());
        stack.setCount(0);
    }

    /** Everything this player dropped, in order. */
    public List<ItemStack> dropped() {
        return dropped;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Chat and action-bar messages this player got, in order. */
    public List<Message> messages() {
        return messages;
    }
}
