/*
 * Runs a Bukkit chat plugin whose /chat or /cp command closes chat (plainly or with 'all'), opens
 * it, clears it with blank lines, reloads the config, or shows who last did each. The open or
 * closed state lives in the config keys chatplus.status and chatplus.statusall and is saved on
 * each change, so onChat reads it back for every message. The names of who acted go to in-memory
 * fields and to last.* config keys. After a close or open, ontitle shows every online player a
 * title built from the current flags, and then a broadcast follows. onEnable must run first, since
 * it stores the static plugin handle and registers the listeners.
 */
package com.evtevel.chatplus.Main;

import com.connorlinfoot.titleapi.TitleAPI;
import com.evtevel.chatplus.Listener.PlayerJoin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("unused")

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Player names whose chat onChat cancels, matched by exact name through contains.
	 */
	List<String> bannedFromChat = new ArrayList<String>();
	
	/**
	 * Counts blank lines sent by the clear task. It is static, so all clear runs share it, and it
	 * goes back to 0 when a run reaches 60 or a new clear starts.
	 */
	private static int blankLines;
	/**
	 * Set in onEnable and cleared in onDisable; getPlugin returns it, so other classes get null
	 * outside that window.
	 */
	private static Plugin plugin;
	public boolean chatlockall = false;
	public boolean chatlocked = false;
	/**
	 * Name of the last sender of a close. It is kept only in memory, so it is empty after a
	 * restart until the next close, even though last.closer is saved.
	 */
	public String closer = "";
	/**
	 * Same for the last opener; it is shown in the opened title and in the open broadcast.
	 */
	public String opener = "";
	/**
	 * Log prefix for onEnable and onDisable, always followed by suffix.
	 */
	public String  main = ChatColor.DARK_GREEN + "Chat+ ";
	public String prefixa = ChatColor.DARK_GREEN + "Chat+ ";
	public String suffix =  "" + ChatColor.GOLD + ChatColor.BOLD + ">>";
	/**
	 * Id of the repeating clear task, read inside that task so it can cancel itself; a new clear
	 * cancels it first.
	 */
	private int Task;

	

	@Override
	public void onEnable() {
		plugin = this;
		// Registers Main itself, for onChat, and a PlayerJoin; the first argument is the owning
		// plugin and the rest are listeners.
		registerEvents(this, this, new PlayerJoin());

		this.getLogger().info(main + suffix + ChatColor.GREEN + "ChatPlus Plugin Is Enabled");
		this.getLogger().info(main + suffix + ChatColor.DARK_GREEN + "]===================================["); 
		this.getLogger().info(main + suffix + ChatColor.AQUA + "   Plugin Author By Kestrel42");
		this.getLogger().info(main + suffix + ChatColor.AQUA + "   Please Rate 5 Star This Plugin ");
		this.getLogger().info(main + suffix + ChatColor.AQUA + "   Thank You For Download My Plugin!");
		this.getLogger().info(main + suffix + ChatColor.DARK_GREEN + "]===================================["); 

	}

	@Override
	public void onDisable() {
		// Clears the static handle so getPlugin returns null once the plugin is disabled.
		plugin = null;
		this.getLogger().info(main + suffix + ChatColor.GREEN + "ChatPlus Plugin Is Disabled");
	}

	/**
	 * Registers every given listener against the given plugin through the server's plugin manager;
	 * an empty varargs registers nothing.
	 */
	public static void registerEvents(Plugin plugin, Listener... listeners) {
		for (Listener listener : listeners) {
			Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
		}
	}

	public static Plugin getPlugin() {
		return plugin;
	}
	
	/**
	 * Called directly after close and open. Shows each online player a closed title naming closer
	 * when either chatplus.status or chatplus.statusall is true, otherwise an opened title naming
	 * opener; the flags are read for each player from the config just saved.
	 */
	@EventHandler
	public void ontitle() {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if (getConfig().getBoolean("chatplus.status")) {
				TitleAPI.sendTitle(p, 30, 60, 30, ChatColor.DARK_RED + "Chat Closed", ChatColor.RED + "Chat Closed! Closer: " + ChatColor.DARK_RED + closer);
			} else if (getConfig().getBoolean("chatplus.statusall")) {
				TitleAPI.sendTitle(p, 30, 60, 30, ChatColor.DARK_RED + "Chat Closed", ChatColor.RED + "Chat Closed! Closer: " + ChatColor.DARK_RED + closer);
			} else if (!getConfig().getBoolean("chatplus.statusall")) {
				TitleAPI.sendTitle(p, 30, 60, 30, ChatColor.DARK_GREEN + "Chat Opened", ChatColor.GREEN + "Chat Opened! Opener: " + ChatColor.DARK_GREEN + opener);
			} else if (!getConfig().getBoolean("chatplus.status")) {
				TitleAPI.sendTitle(p, 30, 60, 30, ChatColor.DARK_GREEN + "Chat Opened", ChatColor.GREEN + "Chat Opened! Opener: " + ChatColor.DARK_GREEN + opener);
			}
		}
	}
	
	/**
	 * HIGHEST runs after lower-priority handlers, so the cancel state set here overrides theirs;
	 * messages they already cancelled are skipped.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		String dname = player.getDisplayName();
		
		// Cancels when the player's name is on the mute list. The status checks below also set the
		// cancel state, and the last call made is the one the event keeps.
		for(String s : bannedFromChat) {
			if (bannedFromChat.contains(player.getName())) {
				event.setCancelled(true);
		    player.sendMessage(ChatColor.RED + "You have been muted. You can not chat.");
			}
		}
		
		// Plain close: senders without chatplus.admin are blocked and told who closed it, even
		// when they hold chatplus.mod; admins are explicitly un-cancelled.
		if (getConfig().getBoolean("chatplus.status"))
		{
			if (!player.hasPermission("chatplus.admin")) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.GREEN + dname + ChatColor.RED
						+ " Chat Is Closed By: " + ChatColor.DARK_GREEN + closer);
			} else if ((player.hasPermission("chatplus.admin")) || (player.hasPermission("chatplus.mod"))) {
				event.setCancelled(false);
			}
		} else if (getConfig().getBoolean("chatplus.statusall")) {
			if (!player.hasPermission("chatplus.admin")) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.GREEN + dname + ChatColor.RED
						+ " Chat Is Closed By: " + ChatColor.DARK_GREEN + closer);
			} else if (player.hasPermission("chatplus.admin")) {
				event.setCancelled(false);
			}
		} else if (!getConfig().getBoolean("chatplus.statusall")) {
			event.setCancelled(false);
		}
	}

	/**
	 * Handles /chat and /cp, matching subcommands case-insensitively on args[0]. It returns true
	 * on every path, so Bukkit never prints the command's usage text.
	 */
	@EventHandler
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Sender name, for a player or the console, used as the recorded closer, opener or
		// cleaner.
		String name = sender.getName();
		if ((cmd.getName().equalsIgnoreCase("chat")) || (cmd.getName().equalsIgnoreCase("cp"))) {
			// With no arguments, shows the howtouse text from the config.
			if(args.length == 0) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("howtouse")));
		} else if (args[0].equalsIgnoreCase("close")) {
				// Only exactly '/chat close' closes for players. With two arguments only 'all' is
				// accepted, and any other extra arguments do nothing.
				if (args.length == 1) {
					if ((sender.hasPermission("chatplus.admin")) || (sender.hasPermission("chatplus.mod"))) {
							// The flag is saved before ontitle runs, so the title reads the new
							// state.
							getConfig().set("last.closer", name);
							getConfig().set("chatplus.status", true);
							saveConfig();
							closer = name;
							ontitle();
							Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.AQUA + "Chat Has Closed For Only Players" + " By " + ChatColor.DARK_GREEN + closer);

					} else if ((!sender.hasPermission("chatplus.admin") || !sender.hasPermission("chatplus.mod"))) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.RED + "You Don't Have Permission For This Command!");
						}
				} else if ((args.length == 2) && (args[1].equalsIgnoreCase("all"))) {
					if ((sender.hasPermission("chatplus.admin")) || (sender.hasPermission("chatplus.mod"))) {
						getConfig().set("last.closerall", name);
						getConfig().set("chatplus.statusall", true);
						saveConfig();
						closer = name;
						ontitle();
						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.AQUA + "Chat Has Closed For Everyone By " + ChatColor.DARK_GREEN + closer);
						} else if (!sender.hasPermission("chatplus.admin")) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.RED + "You Don't Have Permission For This Command!");
						}
				}
			} else if (args[0].equalsIgnoreCase("open")) {
				if ((sender.hasPermission("chatplus.admin")) || (sender.hasPermission("chatplus.mod"))) {
					getConfig().set("last.opener", name);
					// Opening clears both flags, so one open undoes either kind of close.
					getConfig().set("chatplus.status", false);
					getConfig().set("chatplus.statusall", false);
					saveConfig();
					opener = sender.getName();
					ontitle();
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.AQUA +"Chat Has Opened By " + ChatColor.DARK_GREEN + opener);
				} else if (!sender.hasPermission("chatplus.admin") || sender.hasPermission("chatplus.mod")){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.RED + "You Don't Have Permission For This Command!");
				}
			} else if (args[0].equalsIgnoreCase("help")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.DARK_GREEN + "[]=======================================[]");
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.DARK_GREEN + "||" + ChatColor.AQUA + "This Plugin Authored By " + ChatColor.GREEN + " Kestrel42 " + ChatColor.DARK_GREEN + "               ||");
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.DARK_GREEN + "||" + ChatColor.AQUA + "Type '/chat close' To Close Chat Only Players!" + ChatColor.DARK_GREEN + " ||");
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.DARK_GREEN + "||" + ChatColor.AQUA + "Type '/chat close all' To Close Everyone!" + ChatColor.DARK_GREEN + "        ||");
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.DARK_GREEN + "||" + ChatColor.AQUA + "Type '/chat open' To Open Chat For Everyone!" + ChatColor.DARK_GREEN + " ||");
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.DARK_GREEN + "[]=======================================[]");
			} else if (args[0].equalsIgnoreCase("clear")) {
				if ((sender.hasPermission("chatplus.admin")) || (sender.hasPermission("chatplus.mod"))) {
					getConfig().set("last.cleaner", name);
					saveConfig();
					// Pushes old messages off screen with blank lines, then announces the clear
					Bukkit.getScheduler().cancelTask(Task);
					blankLines = 0;
					// Repeats every tick after a one-tick delay. The 60 runs print 60 blank lines,
					// about three seconds at 20 ticks per second, and the 60th run cancels the
					// task and announces the clear with the captured sender name.
					Task = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
						@Override
						public void run() {
							if (blankLines < 60) {
								Bukkit.broadcastMessage("");
								blankLines++;
								// Example: the run that lifts blankLines from 59 to 60 resets it
								// to 0 before cancelling, so the shared counter is left at 0.
								if (blankLines == 60) {
									blankLines = 0;
									Bukkit.getScheduler().cancelTask(Task);
									Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.DARK_AQUA + "Chat Cleared By " + ChatColor.DARK_GREEN + name);
								}
							}
						}	
					}, 1L, 1L);
				} else if (!sender.hasPermission("chatplus.admin") || !sender.hasPermission("chatplus.mod")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.RED + "You Don't Have Permission For This Command!");
				}
			} else if (args[0].equalsIgnoreCase("reload")) {
				if ((sender.hasPermission("chatplus.admin")) || (sender.hasPermission("chatplus.mod"))) {
					// Rereads config.yml from disk, so hand edits to the status flags or messages
					// take effect.
					reloadConfig();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.DARK_AQUA + "" + ChatColor.BOLD + " Chat" + ChatColor.GOLD + ChatColor.BOLD + "Plus" + ChatColor.DARK_GREEN + "" + ChatColor.BOLD + " Config Succesfully Reloaded!");
				} else if (!sender.hasPermission("chatplus.admin") || sender.hasPermission("chatplus.mod")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.RED + "You Don't Have Permission For This Command!");
				}
				
			} else if (args[0].equalsIgnoreCase("last")) {
				if ((sender.hasPermission("chatplus.admin") || (sender.hasPermission("chatplus.mod")))) {
					// Keys that were never set print as null, because string concatenation renders
					// a null getString result that way.
					sender.sendMessage("" + ChatColor.DARK_AQUA + ChatColor.BOLD + "Last Chat Cleaner: " + ChatColor.GOLD + ChatColor.BOLD + getConfig().getString("last.cleaner"));
					sender.sendMessage("" + ChatColor.DARK_AQUA + ChatColor.BOLD + "Last Chat Closer: " + ChatColor.GOLD + ChatColor.BOLD + getConfig().getString("last.closer"));
					sender.sendMessage("" + ChatColor.DARK_AQUA + ChatColor.BOLD + "Last Chat All Closer: " + ChatColor.GOLD + ChatColor.BOLD + getConfig().getString("last.closerall"));
					sender.sendMessage("" + ChatColor.DARK_AQUA + ChatColor.BOLD + "Last Chat Opener: " + ChatColor.GOLD + ChatColor.BOLD + getConfig().getString("last.opener"));
				} else if (!sender.hasPermission("chatplus.admin") || sender.hasPermission("chatplus.mod")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.RED + "You Don't Have Permission For This Command!");
				}
			} else if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("close") || args[0].equalsIgnoreCase("clear") || args[0].equalsIgnoreCase("open") || args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("last")) {
				} else {
					// Any first argument not matched above gets this error, which echoes the
					// argument back.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatplus.prefix")) + ChatColor.RED + "" + ChatColor.BOLD + "Syntax Error! Please Check Command!" + ChatColor.YELLOW +" "+ args[0]);
				}
			}
		return true;
	}
}
