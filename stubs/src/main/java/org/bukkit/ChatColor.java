// Stand-in for Bukkit's ChatColor: the colours used, each printing as the section sign and its code.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GOLD('6'), GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
