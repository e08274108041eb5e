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
        consumer.lineBox(p.x(box.minX), p.y(box.minY), p.z(box.minZ), p.x(box.maxX), p.y(box.maxY), p.z(box.maxZ),
                red, green, blue, alpha);
    }
}
