/*
 * Periodically polls a Twitch streams API endpoint for the configured channel and tells every
 * player whether the stream is live. The constructor registers the object as a listener and starts
 * an asynchronous repeating task. Each run of that task calls checkStatus, which fetches the first
 * response line and flattens it into space-separated words. It then reads the viewer count and
 * display name from those words and broadcasts an offline or online message, and on the online
 * path it also sends each player a clickable chat line. The parsed values stay in static fields,
 * and main's command handler reads channel from them.
 */
package com.teltebex.twitch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/*This Class Handles All Task Related Objects
 * Including:
 * TaskManager Object
 * Continuous TasK Management
 * Live Stream Data Management
 * Message Broadcasting
 */

public class TaskManager implements Listener {
	/**
	 * Supplies the config and the scheduler used by both methods.
	 */
	private main plugin;
	/**
	 * These hold the values from the most recent check; if a response lacks a field, the previous
	 * value stays.
	 */
	public static int viewers;
	public static String channel;
	public static String views;
	public static String displayname;
	public TaskManager(main plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		// Scheduling starts in the constructor, so the first check runs about one second after
		// this object is created.
		startScheduler();
	}

	public void checkStatus() throws IOException {
		/*API Related Code That Connects And Retrieves
		 * Data On Specified Channel Name
		 */
		BufferedReader readurl = null;
		try {
			// The channel name is re-read from config on every check, and /twitch channel prints it.
			channel = plugin.getConfig().getString("TwitchUserName");
			// The twitch.api system property overrides the default base URL, and the channel name
			// is appended as the last path segment.
			URL url = new URL(System.getProperty("twitch.api", "https://api.twitch.tv/kraken/streams/") + channel);
			readurl = new BufferedReader(
					new InputStreamReader(url.openStream()));
			// Only the first line is read, so the whole JSON body is expected on one line.
			String line = readurl.readLine();
			// These replacements turn JSON into whitespace-separated words that Scanner can read
			// by position, e.g. "viewers":42,"x" becomes viewers 42 x.
			line = line.replace(",", " ");
			line = line.replace("\"", "");
			line = line.replace(":", " ");
			line = line.replace("}", "");
			String Offline = "stream null";
			if (line.contains("viewers")) {
				String data = line;
				Scanner input = new Scanner(data);
				// findInLine moves past the first match of the word, so nextInt reads the token
				// after it, e.g. 42.
				input.findInLine("viewers");
				viewers = input.nextInt();
				input.close();
			}
			if (line.contains("display_name")) {
				String data = line;
				Scanner input = new Scanner(data);
				input.findInLine("display_name");
				// next returns a single token, so the display name is read only up to its first
				// space.
				displayname = input.next();
				input.close();

			}
			// This is the flattened form of "stream":null and marks the channel as offline; any
			// other response takes the online path.
			if (line.contains(Offline)) {
				Bukkit.broadcastMessage(ChatColor.YELLOW + "["
						+ ChatColor.RED + "Twitch" + ChatColor.BLUE + "Status"
						+ ChatColor.YELLOW + "] " + ChatColor.RED
						+ channel + "'s stream is offline!");
				readurl.close();
			}

			else {
				// This local picks singular or plural wording, e.g. 1 viewer! versus 3 viewers!.
				String views = " viewers!";
				if (viewers == 1)
					views = " viewer!";

				Bukkit.broadcastMessage(ChatColor.YELLOW + "["
						+ ChatColor.RED + "Twitch" + ChatColor.BLUE + "Status"
						+ ChatColor.YELLOW + "] " + ChatColor.GREEN
						+ displayname + "'s stream is online with " + viewers
						+ views);
				// The cast to CraftPlayer reaches the v1_8_R3 player connection so that a raw JSON
				// chat packet can be sent.
				for (Player p : Bukkit.getOnlinePlayers()) {
					CraftPlayer cPlayer = (CraftPlayer) p;

					// The clickEvent runs /twitch channel, which makes main.onCommand print the
					// channel link to whoever clicks.
					IChatBaseComponent comp = IChatBaseComponent.ChatSerializer
							.a("{\"text\":\"" + ChatColor.YELLOW + "["
									+ ChatColor.RED + "Twitch" + ChatColor.BLUE
									+ "Status" + ChatColor.YELLOW + "] "
									+ "\",\"extra\":[{\"text\":\""
									+ ChatColor.GOLD + "Click to visit channel!"
									+ "\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\""
									+ "/twitch channel" + "\"}}]}");
					PacketPlayOutChat packet = new PacketPlayOutChat(comp);
					cPlayer.getHandle().playerConnection.sendPacket(packet);
				}
				readurl.close();
			}
		} catch (MalformedURLException e) {
			// A malformed URL and any read failure, such as an HTTP error status from openStream,
			// produce the same message.
			Bukkit.broadcastMessage(ChatColor.YELLOW + "[" + ChatColor.RED
					+ "Twitch" + ChatColor.BLUE + "Status" + ChatColor.YELLOW
					+ "]" + ChatColor.GOLD + " Channel Doesnt Exist!");
		} catch (IOException e) {
			Bukkit.broadcastMessage(ChatColor.YELLOW + "[" + ChatColor.RED
					+ "Twitch" + ChatColor.BLUE + "Status" + ChatColor.YELLOW
					+ "]" + ChatColor.GOLD + " Channel Doesnt Exist!");
		} finally {
			if (readurl != null)
				readurl.close();
		}
	}

	public void startScheduler() {
		// This is read once, when the task is scheduled, so a later change to Seconds does not
		// alter the running timer.
		int seconds = plugin.getConfig().getInt("Seconds");
		
		// The timer counts ticks at 20 per second: the first run waits 20 ticks, and a Seconds
		// value of 300 gives a 6000-tick period.
		plugin.getServer().getScheduler()
				.runTaskTimerAsynchronously(plugin, new Runnable() {
					@Override
					public void run() {
						try {
							checkStatus();
						} catch (IOException e) {
							// An IOException is caught here, so run returns normally instead of
							// passing the exception to the scheduler.
							e.printStackTrace();
						}

					}
				}, 20l, 20 * seconds);

	}
}
