// Stand-in for Minecraft's Items: the vanilla items the jobs use, registered into BuiltInRegistries.ITEM when this class loads.
package net.minecraft.world.item;

import chipfoundry.ChipFoundry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = item("air", new Item.Properties());
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item GRAVEL = block("gravel", Blocks.GRAVEL);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    public static final Item FLINT = item("flint", new Item.Properties());
    public static final Item RAW_IRON = item("raw_iron", new Item.Properties());
    public static final Item IRON_INGOT = item("iron_ingot", new Item.Properties());
    /**
     * Fuel ticks are set on the item here; NeoForge reads them from the furnace fuel data map.
     */
    public static final Item COAL = item("coal", new Item.Properties().burnTime(1600));
    public static final Item STICK = item("stick", new Item.Properties());
    public static final Item BUCKET = item("bucket", new Item.Properties().stacksTo(16));
    public static final Item LAVA_BUCKET = item("lava_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET).burnTime(20000));
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", new Item.Properties().stacksTo(1));

    static { bootstrap(); }

    private Items() {
    }

    /** Loads the vanilla items, Chip Foundry's chips and grade, and the vanilla recipe types and serializers. */
    public static void bootstrap() {
        // Loading this class also fills the program's own items and the recipe registries, which
        // vanilla Items does not do.
        ChipFoundry.init();
        RecipeType.bootstrap();
        RecipeSerializer.bootstrap();
    }

    private static Item item(String name, Item item) { return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item); }
    private static Item item(String name, Item.Properties properties) { return item(name, new Item(properties)); }
    private static Item block(String name, Block block) { return item(name, new BlockItem(block, new Item.Properties())); }
}
