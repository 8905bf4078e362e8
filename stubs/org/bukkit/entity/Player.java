// Stand-in for the Bukkit API: a player on the stand-in server; what it gets is printed and kept.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final List<String> permissions;
	/** Every message and title this player got, in order. */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	public Player(String name, String... permissions) {
		this.name = name;
		this.permissions = Arrays.asList(permissions);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		show(message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		show("title: " + title + " / " + subtitle);
	}

	private void show(String text) {
		received.add(text);
		System.out.println("[" + name + "] " + text);
	}
}
