// Stand-in for Minecraft's MultiPlayerGameMode: sends the client's menu presses and slot clicks to the server player's open menu (no network: called directly).
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Player serverPlayer;

    public MultiPlayerGameMode(Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public Player serverPlayer() {
        return serverPlayer;
    }

    @Nullable
    private AbstractContainerMenu open(int containerId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }

    /** A button press in a menu screen: the server menu's clickMenuButton, as the server does on the packet. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = open(containerId);
        if (menu != null && menu.stillValid(serverPlayer)) {
            if (menu.clickMenuButton(serverPlayer, buttonId)) menu.broadcastChanges();
        }
    }

    /** A slot click in a menu screen, applied to the server menu. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, @Nullable Player player) {
        AbstractContainerMenu menu = open(containerId);
        if (menu != null) {
            menu.clicked(slotId, button, type, serverPlayer);
            menu.broadcastChanges();
        }
    }
}
