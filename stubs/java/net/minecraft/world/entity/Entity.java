// Stand-in for Minecraft's Entity: something in a level with a position, facing and sneak state.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private boolean shiftKeyDown;

    protected Entity(Level level) { this.level = level; }
    public Level level() { return level; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    /**
     * Only the position vector is stored here; Minecraft's setPos also moves the bounding box and
     * block position.
     */
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public double distanceToSqr(double x, double y, double z) {
        return (position.x - x) * (position.x - x) + (position.y - y) * (position.y - y) + (position.z - z) * (position.z - z);
    }

    /** Yaw in degrees: 0 looks south, 90 west, 180 north, 270 east. */
    public void setYRot(float yRot) { this.yRot = yRot; }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
}
