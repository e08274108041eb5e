// Stand-in for Minecraft's client singleton: the client player, level, game mode, open screen, font and sound manager; the host joins, ticks, renders and clicks through it.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();

    private Minecraft() {
        // In place of the open-screen packet: a menu opened by our server player shows its registered screen.
        Player.MENU_OPENED.add((opener, clientMenu) -> {
            if (gameMode != null && gameMode.serverPlayer() == opener) MenuScreens.open(clientMenu, opener.menuTitle);
        });
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Opens a screen laid out in a 427x240 GUI. */
    public void setScreen(@Nullable Screen next) {
        screen = next;
        if (next != null) next.init(this, 427, 240);
    }

    // -- host --

    /** Joins the server player's world (leaving any previous one): a client level over the same storage and a client player. */
    public void join(Level serverLevel, Player serverPlayer) {
        if (player != null) logout();
        level = new ClientLevel(serverLevel);
        player = new LocalPlayer(level, serverPlayer.getGameProfile());
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        gameMode = new MultiPlayerGameMode(serverPlayer);
    }

    /** Leaves the world: posts LoggingOut, closes the screen, stops every sound. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        soundManager.stop();
        player = null;
        level = null;
        gameMode = null;
    }

    /** One client tick: the client level's tickers, then the sounds. */
    public void tick() {
        if (level != null) level.tick();
        soundManager.tick();
    }

    /** Renders the open screen with the mouse at (mouseX, mouseY) and returns what was drawn. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0F);
        return graphics;
    }

    /** A mouse click on the open screen. */
    public boolean click(double mouseX, double mouseY, int button) {
        return screen != null && screen.mouseClicked(mouseX, mouseY, button);
    }
}
