// Stand-in for the Bukkit API (not served here): only what QuestNPC calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
