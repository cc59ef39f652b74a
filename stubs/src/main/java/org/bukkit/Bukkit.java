// Stand-in for Bukkit's static server access: broadcasts print to standard output.
package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class Bukkit {
	static List<Player> players = new CopyOnWriteArrayList<Player>();

	public static void broadcastMessage(String message) {
		System.out.println(message);
	}

	public static List<Player> getOnlinePlayers() {
		return players;
	}
}
