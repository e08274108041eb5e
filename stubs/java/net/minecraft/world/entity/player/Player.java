// Stand-in for Minecraft's Player: inventory, hands, creative abilities, chat messages kept for tests, and opening menus.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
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
    @Nullable public AbstractContainerMenu containerMenu;
    /** The client side's copy of the open menu, built by its menu type's factory from the open data. */
    @Nullable public AbstractContainerMenu clientMenu;
    @Nullable public Component menuTitle;
    private final List<Component> messages = new ArrayList<>();
    private int containerCounter;
    private ItemStack offhand = ItemStack.EMPTY;

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public UUID getUUID() { return gameProfile.getId(); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getItem(inventory.selected) : offhand; }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            offhand = stack;
        }
    }

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    @Nullable
    public Component lastMessage() { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }

    /** Puts the stack into the level as an item entity at the player's eyes. */
    public void drop(ItemStack stack, boolean throwRandomly) {
        if (!stack.isEmpty()) { level().addFreshEntity(new ItemEntity(level(), getX(), getY() + 1.32, getZ(), stack)); }
    }

    /** Opens the provider's menu on the server and builds the client copy from a buffer the consumer filled. */
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) { containerMenu.removed(this); }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(level().registryAccess());
        extraData.accept(buf);
        AbstractContainerMenu client = menu.getType().create(containerCounter, inventory, buf);
        menu.pairClient(client);
        containerMenu = menu;
        clientMenu = client;
        menuTitle = provider.getDisplayName();
        menu.broadcastChanges();
        MENU_OPENED.forEach(listener -> listener.accept(this, client));
    }

    /** Closes a menu the player can no longer use, else syncs it to the client copy. */
    public void tick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            containerMenu.removed(this);
            containerMenu = null;
            clientMenu = null;
            menuTitle = null;
        } else if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }
}
