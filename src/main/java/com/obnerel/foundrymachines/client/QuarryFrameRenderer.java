package com.obnerel.foundrymachines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obnerel.foundrymachines.machine.QuarryBlockEntity;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

/**
 * Outlines the quarry's selected field as a one-block-high line box at the quarry's
 * height, with a slightly inset, fainter second box.
 */
public class QuarryFrameRenderer implements BlockEntityRenderer<QuarryBlockEntity> {
    public QuarryFrameRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(QuarryBlockEntity quarry, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        if (quarry.getLevel() == null) return;
        int[] field = quarry.frameToDraw(quarry.getLevel().getGameTime());
        if (field == null) return;

        int ox = quarry.getBlockPos().getX();
        int oz = quarry.getBlockPos().getZ();
        // local coordinates: the pose is already at the block's origin
        AABB box = new AABB(field[0] - ox, 0.0D, field[1] - oz, field[2] - ox, 1.0D, field[3] - oz);

        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        LevelRenderer.renderLineBox(pose, lines, box, 0.20F, 1.0F, 0.35F, 1.0F);
        // a fainter second box, slightly inset
        LevelRenderer.renderLineBox(pose, lines, box.inflate(-0.03D, 0.0D, -0.03D),
                0.20F, 1.0F, 0.35F, 0.8F);
    }

    /** Covers the whole field so the outline is not culled with the block. */
    @Override
    public AABB getRenderBoundingBox(QuarryBlockEntity quarry) {
        return quarry.frameBox();
    }

    @Override
    public boolean shouldRenderOffScreen(QuarryBlockEntity quarry) {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }
}
