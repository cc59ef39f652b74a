// Stand-in for Bukkit's static server access: broadcasts print to standard output.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class Bukkit {
	static List<Player> players = new ArrayList<Player>();

	public static void broadcastMessage(String message) {
		System.out.println(message);
	}

	public static List<Player> getOnlinePlayers() {
		return players;
	}
}
