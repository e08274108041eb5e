// Stand-in for Blaze3D's PoseStack: a stack of translate/scale poses that maps local coordinates to absolute ones.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class PoseStack {
    /** One pose: absolute = translation + scale * local (no rotation here). */
    public record Pose(double tx, double ty, double tz, double sx, double sy, double sz) {
        public double x(double local) { return tx + sx * local; }
        public double y(double local) { return ty + sy * local; }
        public double z(double local) { return tz + sz * local; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>(List.of(new Pose(0, 0, 0, 1, 1, 1)));

    public void pushPose() {
        stack.push(stack.peek());
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.x(x), p.y(y), p.z(z), p.sx, p.sy, p.sz));
    }

    public void scale(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx, p.ty, p.tz, p.sx * x, p.sy * y, p.sz * z));
    }

    public Pose last() {
        return stack.peek();
    }
}
