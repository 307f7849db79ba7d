// Stand-in for the Bukkit API (not served here): only what QuestNPC and the stand-in server call.
package org.bukkit.command;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
