package net.jalneza.plugin.models;

import java.util.List;
import java.util.Map;

import net.jalneza.plugin.QuestNPCPlugin;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * What a quest gives at turn-in: XP, items and console commands. Money is read from the file and
 * kept, but nothing pays it out.
 */
public class QuestReward {

    private final int exp;
    private final double money;
    private final List<RewardItem> items;
    private final List<String> commands;

    public QuestReward(int exp, double money, List<RewardItem> items, List<String> commands) {
        this.exp = exp;
        this.money = money;
        this.items = items;
        this.commands = commands;
    }

    public int getExp() { return exp; }
    public List<RewardItem> getItems() { return items; }
    public List<String> getCommands() { return commands; }

    /**
     * One reward item. The name and lore may be null; both are colourised when the stack is built.
     */
    public static class RewardItem {

        private final Material material;
        private final int amount;
        private final String name;
        private final List<String> lore;
        private final Map<Enchantment, Integer> enchantments;

        public RewardItem(Material material, int amount, String name, List<String> lore,
                          Map<Enchantment, Integer> enchantments) {
            this.material = material;
            this.amount = amount;
            this.name = name;
            this.lore = lore;
            this.enchantments = enchantments;
        }

        /** A new stack each call, with the enchantments at the given levels, even above the usual maximum. */
        public ItemStack toItemStack() {
            ItemStack item = new ItemStack(material, amount);
            ItemMeta meta = item.getItemMeta();
            if (name != null) meta.setDisplayName(QuestNPCPlugin.colorize(name));
            if (lore != null) meta.setLore(lore.stream().map(QuestNPCPlugin::colorize).toList());
            enchantments.forEach((enchantment, level) -> meta.addEnchant(enchantment, level, true));
            item.setItemMeta(meta);
            return item;
        }
    }
}
