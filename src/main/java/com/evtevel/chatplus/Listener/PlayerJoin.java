/*
 * Replaces each join message with the config's chatplus.join_message, turning &-codes into
 * colours; needs the plugin enabled so Main.getPlugin() is set.
 */
package com.evtevel.chatplus.Listener;

import com.evtevel.chatplus.Main.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {
	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', Main.getPlugin().getConfig().getString("chatplus.join_message")));
	}

}
