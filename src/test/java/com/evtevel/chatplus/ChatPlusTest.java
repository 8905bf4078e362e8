/*
 * Each test starts a fresh test server that loads the plug-in from target/classes through its
 * plugin.yml, with a temporary data folder, then joins Alice with chatplus.admin and Bob with no
 * permissions. Tests type chat lines and commands through server.chat. They check what each player
 * received, in order, with the got and last helpers. They check what the plug-in wrote to
 * plugins/ChatPlus/config.yml with saved. One test restarts the server midway to show that the
 * closed state survives only through that saved file.
 */
package com.evtevel.chatplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Drives ChatPlus as the stand-in server loads it from target/classes by its plugin.yml. */
class ChatPlusTest {
	/**
	 * Every refused command must end its reply with this text when the sender lacks permission.
	 */
	static final String DENIED = "You Don't Have Permission For This Command!";

	/**
	 * JUnit gives each test a new empty folder, so no config.yml carries over between tests, while
	 * the restart inside closeKeepsOnlyAdminsTalkingAcrossRestart reuses the same folder.
	 */
	@TempDir
	File folder;
	Server server;
	Player admin;
	Player plain;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder);
		server.load(new File("target/classes"));
		// Alice joins before Bob, so Bob's join message reaches both players while Bob's list
		// starts with only that one line.
		admin = server.join("Alice", "chatplus.admin");
		plain = server.join("Bob");
	}

	@AfterEach
	void stop() {
		server.shutdown();
	}

	static boolean got(Player player, String text) {
		// Matches a substring anywhere in the history, so surrounding colour codes and position do
		// not matter.
		return player.received.stream().anyMatch(m -> m.contains(text));
	}

	static List<String> last(Player player, int count) {
		List<String> all = player.received;
		// The returned view holds the newest count messages; fewer messages than count throws
		// IndexOutOfBoundsException.
		return all.subList(all.size() - count, all.size());
	}

	@SuppressWarnings("unchecked")
	Object saved(String section, String key) throws Exception {
		try (InputStream in = new FileInputStream(new File(folder, "plugins/ChatPlus/config.yml"))) {
			// Reads the file as saved, so values that come only from the packaged defaults are not
			// seen; a missing section gives NullPointerException and a missing file
			// FileNotFoundException.
			return ((Map<String, Map<String, Object>>) new Yaml().load(in)).get(section).get(key);
		}
	}

	@Test
	void joinMessageComesFromConfigWithColours() {
		// Exactly one line, Bob's own join message already turned into section-sign colour codes,
		// since Alice's came before he joined.
		assertEquals(Collections.singletonList("\u00A7aWelcome To The Server!"), plain.received);
	}

	@Test
	void closeKeepsOnlyAdminsTalkingAcrossRestart() throws Exception {
		server.chat(admin, "/chat close");
		for (Player p : new Player[] { admin, plain }) {
			assertTrue(got(p, "title: \u00A74Chat Closed / \u00A7cChat Closed! Closer: \u00A74Alice"));
			assertTrue(got(p, "Chat Has Closed For Only Players By \u00A72Alice"));
		}
		server.chat(plain, "hi");
		assertFalse(got(admin, "<Bob> hi"));
		assertTrue(got(plain, "Bob\u00A7c Chat Is Closed By: \u00A72Alice"));
		server.chat(admin, "still here");
		assertTrue(got(plain, "<Alice> still here"));
		assertEquals(true, saved("chatplus", "status"));
		assertEquals("Alice", saved("last", "closer"));

		// A new server and new player objects are built over the same folder, so a closed chat
		// after this can only come from the saved config.yml.
		server.shutdown();
		start();
		server.chat(plain, "after restart");
		assertFalse(got(admin, "<Bob> after restart"));
	}

	@Test
	void closeAllBlocksPlainPlayers() throws Exception {
		server.chat(admin, "/chat close all");
		assertTrue(got(plain, "Chat Has Closed For Everyone By \u00A72Alice"));
		assertEquals(true, saved("chatplus", "statusall"));
		assertEquals("Alice", saved("last", "closerall"));
		server.chat(plain, "hi");
		assertFalse(got(admin, "<Bob> hi"));
	}

	@Test
	void openUndoesBothCloses() throws Exception {
		server.chat(admin, "/chat close");
		server.chat(admin, "/chat close all");
		server.chat(admin, "/chat open");
		assertEquals(false, saved("chatplus", "status"));
		assertEquals(false, saved("chatplus", "statusall"));
		assertTrue(got(plain, "title: \u00A72Chat Opened / \u00A7aChat Opened! Opener: \u00A72Alice"));
		assertTrue(got(plain, "Chat Has Opened By \u00A72Alice"));
		server.chat(plain, "hi");
		assertTrue(got(admin, "<Bob> hi"));
		// Handlers of equal priority keep registration order in the stable sort, so Mute runs
		// after any NORMAL plug-in handler, and the last assert shows its cancel holds while chat
		// is open.
		server.getPluginManager().registerEvents(new Mute(), null);
		server.chat(plain, "muted");
		assertFalse(got(admin, "<Bob> muted"));
	}

	public static class Mute implements Listener {
		@EventHandler
		public void onChat(AsyncPlayerChatEvent event) {
			event.setCancelled(true);
		}
	}

	@Test
	void clearSendsSixtyBlankLinesThenNamesTheCleaner() throws Exception {
		server.chat(admin, "/chat clear");
		server.chat(admin, "/chat clear");
		// The closing line can arrive later, so this polls every 50 ms, up to 200 times (about 10
		// seconds).
		for (int i = 0; i < 200 && !got(plain, "Chat Cleared By"); i++) {
			Thread.sleep(50);
		}
		// A further half second lets any later lines arrive, so the tail read below is the final
		// output.
		Thread.sleep(500);
		assertTrue(last(plain, 1).get(0).endsWith("Chat Cleared By \u00A72Alice"));
		// Of the last 61 lines, the first 60 must be empty strings and the 61st the cleaner's
		// name.
		assertEquals(Collections.nCopies(60, ""), last(plain, 61).subList(0, 60));
	}

	@Test
	void reloadReadsTheFileAgain() throws Exception {
		File file = new File(folder, "plugins/ChatPlus/config.yml");
		file.getParentFile().mkdirs();
		// The file holds only a prefix, so every other key falls back to the config.yml packaged
		// with the plug-in; &e must come out as the section-sign code.
		Files.write(file.toPath(), "chatplus:\n  prefix: '&eNew '\n".getBytes(StandardCharsets.UTF_8));
		server.chat(admin, "/chat reload");
		assertTrue(last(admin, 1).get(0).startsWith("\u00A7eNew "));
		assertTrue(got(admin, "Config Succesfully Reloaded!"));
	}

	@Test
	void lastNamesCloserAndOpenerAndNullForTheRest() {
		server.chat(admin, "/chat close");
		server.chat(admin, "/chat last");
		// These are the four lines /chat last sent, in cleaner, closer, all-closer, opener order,
		// with an unset name printed as null.
		List<String> lines = last(admin, 4);
		assertTrue(lines.get(0).endsWith("Last Chat Cleaner: \u00A76\u00A7lnull"));
		assertTrue(lines.get(1).endsWith("Last Chat Closer: \u00A76\u00A7lAlice"));
		assertTrue(lines.get(2).endsWith("Last Chat All Closer: \u00A76\u00A7lnull"));
		assertTrue(lines.get(3).endsWith("Last Chat Opener: \u00A76\u00A7lnull"));
	}

	@Test
	void helpBareAndUnknownSubcommand() {
		server.chat(plain, "/chat help");
		// Minus one for Bob's join message, leaving six help lines.
		assertEquals(6, plain.received.size() - 1);
		assertTrue(got(plain, "Type '/chat close all' To Close Everyone!"));
		server.chat(plain, "/chat");
		assertEquals("\u00A7bType '/chat help' To See All Commands!", last(plain, 1).get(0));
		// Without the space, closeall is an unknown subcommand and is echoed after the syntax
		// error.
		server.chat(plain, "/chat closeall");
		assertTrue(last(plain, 1).get(0).endsWith("Syntax Error! Please Check Command!\u00A7e closeall"));
	}

	@Test
	void playerWithoutPermissionIsRefusedEverywhere() {
		String[] commands = { "/chat close", "/chat close all", "/chat open", "/chat clear", "/chat reload", "/chat last", "/cp close" };
		for (String command : commands) {
			server.chat(plain, command);
			assertTrue(last(plain, 1).get(0).endsWith(DENIED), command);
		}
		// A refused command must not save the config, so the file is never created.
		assertFalse(new File(folder, "plugins/ChatPlus/config.yml").exists());
	}

	@Test
	void modMayCloseButIsThenBlocked() {
		// Carol has only chatplus.mod: she may close the chat, yet her own chat line is blocked
		// afterwards like a plain player's.
		Player mod = server.join("Carol", "chatplus.mod");
		server.chat(mod, "/chat close");
		assertTrue(got(plain, "Chat Has Closed For Only Players By \u00A72Carol"));
		server.chat(mod, "hi");
		assertFalse(got(admin, "<Carol> hi"));
		// The console's name is CONSOLE and its hasPermission always gives true, so it can reopen
		// the chat.
		server.chat(server.console, "/chat open");
		assertTrue(got(plain, "Chat Has Opened By \u00A72CONSOLE"));
	}
}
