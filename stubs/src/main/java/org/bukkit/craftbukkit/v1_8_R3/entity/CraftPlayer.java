// Stand-in for CraftBukkit's player: its messages and chat packets print with its name in front.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final EntityPlayer handle;

	public CraftPlayer(String name) {
		handle = new EntityPlayer(name);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	public void sendMessage(String message) {
		handle.playerConnection.print(message);
	}
}
