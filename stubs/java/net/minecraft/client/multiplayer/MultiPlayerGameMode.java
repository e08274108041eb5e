// Stand-in for Minecraft's MultiPlayerGameMode: hands the client's menu presses and slot clicks straight to the server player's open menu.
package net.minecraft.client.multiplayer;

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

    /** A button press in a menu screen: the server menu's clickMenuButton, as the server does on the packet. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(serverPlayer)
                && menu.clickMenuButton(serverPlayer, buttonId)) menu.broadcastChanges();
    }

    /** A slot click in a menu screen, applied to the server menu. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clicked(slotId, button, type, serverPlayer);
            menu.broadcastChanges();
        }
    }
}
