// Stand-in for the Bukkit API (not served here): a part of the real material names, with their
// stack sizes.
package org.bukkit;

public enum Material {
    DIRT, STONE, COBBLESTONE, OAK_LOG, OAK_PLANKS, SAND, GRAVEL,
    WHEAT, WHEAT_SEEDS, BREAD, CARROT, POTATO, APPLE, GOLDEN_APPLE, COOKED_BEEF, SUGAR_CANE, PUMPKIN, MELON_SLICE,
    COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, REDSTONE, LAPIS_LAZULI,
    ROTTEN_FLESH, BONE, STRING, SPIDER_EYE, GUNPOWDER, ENDER_PEARL(16), LEATHER, FEATHER, ARROW, EGG(16),
    WOODEN_SWORD(1), STONE_SWORD(1), IRON_SWORD(1), GOLDEN_SWORD(1), DIAMOND_SWORD(1),
    IRON_PICKAXE(1), DIAMOND_PICKAXE(1), IRON_AXE(1), BOW(1), SHIELD(1),
    IRON_HELMET(1), IRON_CHESTPLATE(1), IRON_LEGGINGS(1), IRON_BOOTS(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() { return maxStackSize; }
}
