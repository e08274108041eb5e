// Stand-in for Blaze3D's PoseStack: a stack of translate/scale poses that maps local coordinates to absolute ones.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** One pose: absolute = translation + scale * local (no rotation in this host). */
    public record Pose(double tx, double ty, double tz, double sx, double sy, double sz) {
        public double x(double local) { return tx + sx * local; }
        public double y(double local) { return ty + sy * local; }
        public double z(double local) { return tz + sz * local; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(0, 0, 0, 1, 1, 1));
    }

    public void pushPose() {
        stack.push(stack.peek());
    }

    public void popPose() {
        if (stack.size() <= 1) throw new IllegalStateException("popPose without pushPose");
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.x(x), p.y(y), p.z(z), p.sx, p.sy, p.sz));
    }

    public void translate(float x, float y, float z) {
        translate((double) x, (double) y, (double) z);
    }

    public void scale(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx, p.ty, p.tz, p.sx * x, p.sy * y, p.sz * z));
    }

    public Pose last() {
        return stack.peek();
    }

    /** Pushes not yet popped. */
    public int depth() {
        return stack.size() - 1;
    }

    public boolean clear() {
        return stack.size() == 1;
    }
}
