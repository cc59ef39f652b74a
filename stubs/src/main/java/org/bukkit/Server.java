// Stand-in for the Minecraft server: a console that loads plug-ins and reads commands, running their async tasks on threads of their own.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements CommandSender {
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Map<String, String> usages = new HashMap<String, String>();

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (String jar : args)
			server.load(new File(jar));
		Scanner input = new Scanner(System.in);
		while (input.hasNextLine())
			try {
				server.dispatch(input.nextLine().trim().replaceFirst("^/", "").split(" +"));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		System.exit(0);
	}

	private void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() });
		Map<String, String> yml = new HashMap<String, String>();
		String command = null;
		Scanner input = new Scanner(loader.findResource("plugin.yml").openStream());
		while (input.hasNextLine()) {
			String line = input.nextLine(), key = line.split(":")[0].trim(), value = line.substring(line.indexOf(':') + 1).trim();
			if (!line.startsWith(" "))
				yml.put(key, value);
			else if (value.isEmpty())
				usages.put(command = key, "/" + key);
			else if (key.equals("usage"))
				usages.put(command, value);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.get("main")).newInstance();
		for (String name : usages.keySet())
			commands.putIfAbsent(name, plugin);
		plugin.init(this, new File(jar.getAbsoluteFile().getParentFile(), yml.get("name")));
		plugin.onEnable();
	}

	private void dispatch(String[] words) {
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(name);
		// Exits at once without calling any plug-in's onDisable, unlike Bukkit's stop, which
		// disables plug-ins before shutting down.
		if (name.equals("stop"))
			System.exit(0);
		else if (name.equals("join") && words.length > 1)
			Bukkit.players.add(new CraftPlayer(words[1]));
		else if (plugin == null)
			sendMessage("Unknown command");
		else if (!plugin.onCommand(this, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length)))
			sendMessage(usages.get(name).replace("<command>", words[0]));
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * The body is empty, so a registered listener never receives events, unlike Bukkit, which
	 * calls its handler methods when events fire.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
	}

	public Server getScheduler() {
		return this;
	}

	public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		runTaskTimerAsynchronously(plugin, task, 0, -1);
	}

	public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
		new Thread(() -> {
			try {
				for (long wait = delay; wait >= 0; wait = period > 0 ? period : -1) {
					Thread.sleep(wait * 50);
					try {
						task.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			} catch (InterruptedException e) {
			}
		}).start();
	}
}
