// Stand-in for Minecraft's LevelChunk: a 16-wide column of sections plus the block entities in it.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level) {
        this.level = level;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public int getSectionIndex(int y) { return (y >> 4) - (level.getMinBuildHeight() >> 4); }

    public LevelChunkSection getSection(int index) { return sections[index]; }

    public BlockState getBlockState(BlockPos pos) { return getSection(getSectionIndex(pos.getY())).getBlockState(pos.getX(), pos.getY(), pos.getZ()); }

    /** Stores the state (no callbacks: the level runs those). */
    public void setBlockState(BlockPos pos, BlockState state) {
        // Returns nothing, unlike the game's LevelChunk.setBlockState, which returns the previous
        // state, or null when nothing changed, and updates heightmaps.
        getSection(getSectionIndex(pos.getY())).setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
}
