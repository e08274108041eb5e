// Stand-in for Minecraft's ContainerData: indexed integers a menu syncs to its screen.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
