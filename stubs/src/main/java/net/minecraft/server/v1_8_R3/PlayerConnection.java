// Stand-in for the Minecraft server's connection to a player: what it sends prints with the player's name.
package net.minecraft.server.v1_8_R3;

public class PlayerConnection {
	private final String name;

	PlayerConnection(String name) {
		this.name = name;
	}

	public void print(String text) {
		System.out.println(name + ": " + text);
	}

	public void sendPacket(PacketPlayOutChat packet) {
		print(packet.component.json);
	}
}
