// Stand-in for Minecraft's Player: inventory, hands, creative abilities, chat messages kept for tests, and opening menus.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Told (player, client menu) when a server menu opens, so the client side can show a screen for it. */
    public static final List<BiConsumer<Player, AbstractContainerMenu>> MENU_OPENED = new CopyOnWriteArrayList<>();

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    /** The open menu on the server side, null when none is open. */
    @Nullable public AbstractContainerMenu containerMenu;
    /** The client side's copy of the open menu, built by its menu type's factory from the open data. */
    @Nullable public AbstractContainerMenu clientMenu;
    @Nullable public Component menuTitle;
    /** Every message shown to this player (chat and action bar), oldest first. */
    public final List<Component> messages = new ArrayList<>();
    private int containerCounter;

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public boolean isCreative() { return abilities.instabuild; }
    public boolean isSpectator() { return false; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public String getScoreboardName() { return gameProfile.getName(); }
    @Override public float getEyeHeight() { return 1.62f; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    @Nullable
    public Component lastMessage() { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) { return drop(stack, throwRandomly, false); }

    /** Puts the stack into the level as an item entity at the player's eyes. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) { return null; }
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    /**
     * Opens the provider's menu on the server and builds the client copy through the menu type's factory, reading a
     * buffer the consumer filled; the server menu then syncs its data into the client copy.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null || level().isClientSide()) { return OptionalInt.empty(); }
        if (containerMenu != null) { closeContainer(); }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) { return OptionalInt.empty(); }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(level().registryAccess());
        extraData.accept(buf);
        AbstractContainerMenu client = menu.getType().create(containerCounter, inventory, buf);
        menu.pairClient(client);
        containerMenu = menu;
        clientMenu = client;
        menuTitle = provider.getDisplayName();
        menu.broadcastChanges();
        MENU_OPENED.forEach(listener -> listener.accept(this, client));
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != null) { containerMenu.removed(this); }
        containerMenu = null;
        clientMenu = null;
        menuTitle = null;
    }

    /** Closes a menu the player can no longer use, else syncs it to the client copy. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) { closeContainer(); }
        if (containerMenu != null) { containerMenu.broadcastChanges(); }
    }
}
