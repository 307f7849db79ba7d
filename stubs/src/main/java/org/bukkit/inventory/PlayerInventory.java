// Stand-in for the Bukkit API (not served here): the 36 slots of a player's inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    /** The live stacks, so a change of amount changes the slot; empty slots are null. */
    public ItemStack[] getContents() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getAmount() <= 0) slots[i] = null;
        }
        return slots.clone();
    }

    /** Fills similar stacks, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int rest = items[i].getAmount();
            int max = items[i].getMaxStackSize();
            ItemStack[] contents = getContents();
            for (int s = 0; s < slots.length && rest > 0; s++) {
                if (contents[s] != null && contents[s].isSimilar(items[i])) {
                    int add = Math.max(0, Math.min(rest, max - contents[s].getAmount()));
                    contents[s].setAmount(contents[s].getAmount() + add);
                    rest -= add;
                }
            }
            for (int s = 0; s < slots.length && rest > 0; s++) {
                if (slots[s] == null) {
                    slots[s] = items[i].clone();
                    slots[s].setAmount(Math.min(rest, max));
                    rest -= slots[s].getAmount();
                }
            }
            if (rest > 0) {
                ItemStack left = items[i].clone();
                left.setAmount(rest);
                leftover.put(i, left);
            }
        }
        return leftover;
    }
}
