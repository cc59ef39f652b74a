/*
 * Serves as the plugin entry point: on enable it writes default config values if TwitchUserName is
 * missing, then creates the TaskManager that runs the periodic checks. It also handles /twitch.
 * "/twitch channel" prints a link built from the channel name TaskManager last read. "/twitch
 * <name>" runs a one-off asynchronous lookup through livestream, which parses the response the
 * same way as TaskManager.checkStatus but sends no clickable line. Any other number of arguments
 * gets a usage hint.
 */
package com.teltebex.twitch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/*This Class Is What Handles All Other Classes
 * Including:
 * Main Class Object
 * Command Handling
 * Live Streaming Code
 * Task Handling Guidance
 * Config Generation
 * (Most) Broadcasting
 */

public class main 
extends JavaPlugin {
	/**
	 * These are separate from TaskManager's fields and hold the result of the latest /twitch
	 * lookup.
	 */
	public static int viewers;
	public static String displayname;
	public static String views;
	/**
	 * Synchronized on the class, so concurrent lookups, each on its own async task, parse and
	 * broadcast one at a time.
	 */
	public static synchronized void livestream(String channel)
			throws IOException {
		BufferedReader readurl = null;
		try {
			// The channel comes from the command argument rather than from config.
			URL url = new URL(System.getProperty("twitch.api", "https://api.twitch.tv/kraken/streams/") + channel);
			readurl = new BufferedReader(
					new InputStreamReader(url.openStream()));
			// The line is flattened as in checkStatus, e.g. "display_name":"Foo" becomes
			// display_name Foo, so next reads Foo.
			String line = readurl.readLine();
			line = line.replace(",", " ");
			line = line.replace("\"", "");
			line = line.replace(":", " ");
			line = line.replace("}", "");
			String Offline = "stream null";
			if (line.contains("viewers")) {
				String data = line;
				Scanner input = new Scanner(data);
				input.findInLine("viewers");
				viewers = input.nextInt();
				input.close();
			}
			if (line.contains("display_name")) {
				String data = line;
				Scanner input = new Scanner(data);
				input.findInLine("display_name");
				displayname = input.next();
				input.close();

			}
			// The offline message names the channel as it was typed, while the online message uses
			// the parsed display name.
			if (line.contains(Offline)) {
				Bukkit.broadcastMessage(ChatColor.YELLOW + "["
						+ ChatColor.RED + "Twitch" + ChatColor.BLUE + "Status"
						+ ChatColor.YELLOW + "] " + ChatColor.RED + channel
						 + "'s stream is offline!");
				readurl.close();

			} else {

				String views = " viewers!";
				if (viewers == 1)
					views = " viewer!";

				Bukkit.broadcastMessage(ChatColor.YELLOW + "["
						+ ChatColor.RED + "Twitch" + ChatColor.BLUE + "Status"
						+ ChatColor.YELLOW + "] " + ChatColor.GREEN
						+ displayname + "'s stream is online with " + viewers
						+ views);
				readurl.close();
			}
		} catch (MalformedURLException e) {
			// Results are broadcast to every player, not only to the player who ran the command.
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

	public void onEnable() {
		/*Calls For The Task Manager
		 * when a plugin is enabled then this method will be initialize
		 */
		if (getConfig().getString("TwitchUserName") == null) {
			// Defaults are written only when TwitchUserName is absent; Seconds defaults to 5 * 60
			// = 300, a check every five minutes.
			Bukkit.broadcastMessage("Generating Config!");
			getConfig().set("TwitchUserName", "ExampleStreamer");
			getConfig().set("Seconds", 5 * 60);
			saveConfig();
		}
		// This must come after the defaults are saved, because the TaskManager constructor reads
		// Seconds right away to schedule its task.
		new TaskManager(this);
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String label, String[] args) {

		if (cmd.getName().equalsIgnoreCase("twitch")) {
			// Exactly one argument selects either the link or a lookup; zero or several arguments
			// get the usage message.
			if (args.length == 1) {
				// The word channel is taken by this branch, so it is never looked up as a streamer
				// name.
				if (args[0].equalsIgnoreCase("channel")) {
					// TaskManager.channel is assigned only inside checkStatus, so the link shows
					// the name from config at the most recent check.
					sender.sendMessage(ChatColor.YELLOW + "["
							+ ChatColor.RED + "Twitch" + ChatColor.BLUE
							+ "Status" + ChatColor.YELLOW + "] "
							+ ChatColor.GOLD + "twitch.tv/" + TaskManager.channel.toLowerCase());
				}

				else if (!args[0].equalsIgnoreCase("channel")) {
					// Copied into a final local so the anonymous Runnable can capture it.
					final String channel = args[0];
					// The lookup runs off the main thread because livestream blocks on the HTTP
					// request.
					getServer().getScheduler().runTaskAsynchronously(this, new Runnable() {
						@Override
						public void run() {
							try {
								livestream(channel);
							}

							catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				sender.sendMessage(ChatColor.RED
						+ "Try /Twitch (ChannelName)");
			}
		}
		// Returning true for every command keeps Bukkit from showing the usage text defined in
		// plugin.yml.
		return true;
	}
}
