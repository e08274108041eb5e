// Stand-in for Minecraft's UseOnContext: who uses which stack on which block face.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Player player;
    protected final BlockHitResult hitResult;
    private final ItemStack itemStack;

    /**
     * Only a player can be given here; vanilla also takes a level and stack with no player.
     */
    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this.player = player;
        this.hitResult = hitResult;
        this.itemStack = player.getItemInHand(hand);
    }

    protected UseOnContext(UseOnContext context) {
        this.player = context.player;
        this.hitResult = context.hitResult;
        this.itemStack = context.itemStack;
    }

    public ItemStack getItemInHand() { return itemStack; }
    public Player getPlayer() { return player; }
    public Level getLevel() { return player.level(); }
    public Direction getHorizontalDirection() { return player.getDirection(); }
}
