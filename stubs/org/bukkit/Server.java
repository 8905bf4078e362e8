// Stand-in for the Minecraft server: loads plug-ins by their plugin.yml, holds players, passes on chat,
// commands and events; its main is a console that drives it from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final File folder;
	public final CommandSender console = System.out::println;

	/** Plug-ins keep their data in folder/plugins/NAME/. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Loads a plug-in jar or classes folder by its plugin.yml and enables it. */
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(folder, "plugins/" + name), loader);
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		if (declared != null) {
			for (Object command : declared.keySet()) {
				commands.put(command.toString().toLowerCase(), plugin);
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(name, permissions);
		players.put(name, player);
		PlayerJoinEvent event = new PlayerJoinEvent(name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) {
			broadcastMessage(event.getJoinMessage());
		}
		return player;
	}

	/** What a player or the console types: a command when it starts with '/', else a chat line. */
	public void chat(CommandSender sender, String line) {
		if (line.startsWith("/")) {
			String[] words = line.substring(1).split(" +");
			JavaPlugin plugin = commands.get(words[0].toLowerCase());
			if (plugin == null) {
				sender.sendMessage("Unknown command: /" + words[0]);
			} else {
				// The boolean onCommand returns is ignored here, whereas Bukkit sends the
				// command's plugin.yml usage text when it is false.
				plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent((Player) sender, line);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				// Sends a fixed "<name> message" line to every player on the typing thread,
				// whereas Bukkit fires this event asynchronously and sends to its recipients using
				// its format.
				broadcastMessage("<" + event.getPlayer().getDisplayName() + "> " + event.getMessage());
			}
		}
	}

	/**
	 * Returns nothing, whereas Bukkit's returns the number of recipients.
	 */
	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}

	public void shutdown() {
		// Does not cancel the plug-ins' scheduled tasks, which Bukkit does when it disables a
		// plug-in.
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		plugins.clear();
	}

	/** Arguments: the plug-in jars. Input lines: as the help line below says. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server(new File("."));
		for (String jar : args) {
			server.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] words = line.trim().split(" +", 2);
			try {
				if (words[0].equals("join") && words.length == 2) {
					String[] join = words[1].split(" +");
					server.join(join[0], Arrays.copyOfRange(join, 1, join.length));
				} else if (words.length == 2 && server.players.containsKey(words[0])) {
					server.chat(server.players.get(words[0]), words[1]);
				} else if (words[0].startsWith("/")) {
					server.chat(server.console, line.trim());
				} else if (!words[0].isEmpty()) {
					System.out.println("Type: join NAME [PERMISSION...] | NAME /command args... | /command args... | NAME text... | quit");
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.shutdown();
	}
}
