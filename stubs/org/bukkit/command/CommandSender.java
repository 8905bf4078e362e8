// Stand-in for the Bukkit API: whoever sends a command; by default the console, which may do all.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	default String getName() {
		return "CONSOLE";
	}

	default boolean hasPermission(String permission) {
		return true;
	}
}
