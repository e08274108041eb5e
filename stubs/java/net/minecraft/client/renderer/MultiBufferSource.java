// Stand-in for Minecraft's MultiBufferSource: hands out a buffer per render type; BufferSource records what goes in.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** A line box drawn into a buffer, in absolute coordinates. */
    record LineBox(AABB box, float red, float green, float blue, float alpha) {}

    /** Records every line box drawn into any of its buffers. */
    class BufferSource implements MultiBufferSource {
        private final List<LineBox> lineBoxes = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return (x0, y0, z0, x1, y1, z1, r, g, b, a) -> lineBoxes.add(new LineBox(new AABB(x0, y0, z0, x1, y1, z1), r, g, b, a));
        }

        public List<LineBox> lineBoxes() {
            return lineBoxes;
        }

        public void clear() {
            lineBoxes.clear();
        }
    }
}
