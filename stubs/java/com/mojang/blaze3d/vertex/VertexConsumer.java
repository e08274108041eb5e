// Stand-in for Blaze3D's VertexConsumer: a sink for what is drawn; here it keeps line boxes instead of vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** A line box in absolute coordinates with its colour (0..1 channels). */
    void lineBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                 float red, float green, float blue, float alpha);
}
