// Stand-in for Minecraft's LevelRenderer: only its line-box helper, which hands the posed box to the buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    public static void renderLineBox(PoseStack pose, VertexConsumer consumer, AABB box,
                                     float red, float green, float blue, float alpha) {
        PoseStack.Pose p = pose.last();
        double x0 = p.x(box.minX), x1 = p.x(box.maxX);
        double y0 = p.y(box.minY), y1 = p.y(box.maxY);
        double z0 = p.z(box.minZ), z1 = p.z(box.maxZ);
        consumer.lineBox(Math.min(x0, x1), Math.min(y0, y1), Math.min(z0, z1),
                Math.max(x0, x1), Math.max(y0, y1), Math.max(z0, z1), red, green, blue, alpha);
    }
}
