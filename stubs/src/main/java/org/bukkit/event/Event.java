// Stand-in for the Bukkit API (not served here): what the plug-in manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
