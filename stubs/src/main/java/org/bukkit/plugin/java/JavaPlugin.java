// Stand-in for Bukkit's JavaPlugin: its server, and its config.yml of plain "key: value" lines in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
	private Server server;
	private File file;
	private final Config config = new Config();

	public static class Config extends LinkedHashMap<String, String> {
		public String getString(String key) {
			return get(key);
		}

		public int getInt(String key) {
			// A value that is not a whole number throws NumberFormatException here, while Bukkit's
			// getInt returns the default instead.
			return containsKey(key) ? Integer.parseInt(get(key)) : 0;
		}

		public void set(String key, Object value) {
			put(key, String.valueOf(value));
		}
	}

	public void init(Server server, File dataFolder) throws IOException {
		this.server = server;
		file = new File(dataFolder, "config.yml");
		if (file.exists())
			for (String line : Files.readAllLines(file.toPath()))
				config.set(line.split(":")[0].trim(), line.substring(line.indexOf(':') + 1).trim());
	}

	public Config getConfig() {
		return config;
	}

	public void saveConfig() {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> entry : config.entrySet())
			lines.add(entry.getKey() + ": " + entry.getValue());
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Server getServer() {
		return server;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
