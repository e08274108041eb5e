// Stand-in for Minecraft's VoxelShape: a block-local shape made of boxes.
package net.minecraft.world.phys.shapes;

import java.util.LinkedHashSet;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> toAabbs() { return boxes; }

    /** The same shape with repeated boxes merged. */
    public VoxelShape optimize() { return new VoxelShape(List.copyOf(new LinkedHashSet<>(boxes))); }
}
