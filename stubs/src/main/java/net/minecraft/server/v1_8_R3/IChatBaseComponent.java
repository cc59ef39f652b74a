// Stand-in for the Minecraft server's chat component: it keeps the JSON that a client would render.
package net.minecraft.server.v1_8_R3;

public class IChatBaseComponent {
	final String json;

	IChatBaseComponent(String json) {
		this.json = json;
	}

	public static class ChatSerializer {
		public static IChatBaseComponent a(String json) {
			return new IChatBaseComponent(json);
		}
	}
}
