package com.teltebex.twitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tv.twitch.TwitchApi;

/*Runs The Plug-in In The Console Server Stand-in,
 * Against The Twitch API Stand-in On A Free Port
 */

class TwitchTest {
	static int port;
	File config = new File("target/Twitch/config.yml");
	File log = new File("target/console.log");
	Process server;

	@BeforeAll
	static void startApi() throws Exception {
		new File("target/Twitch").mkdirs();
		// Three words give a live stream (viewers, display name); "quiet" has one word so it
		// answers offline, and any unlisted name gets a 404.
		Files.write(new File("target/channels.txt").toPath(), Arrays.asList("solo 1 Solo", "crowd 42 Crowd", "quiet"));
		// Port 0 asks the system for a free port, and closing the socket releases it for the API
		// server to bind.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		TwitchApi.main(new String[] { "" + port, "target/channels.txt" });
	}

	void start(String channel, int seconds) throws IOException {
		// A null channel leaves config.yml as it is, so a test can see the plug-in's own default.
		if (channel != null)
			Files.write(config.toPath(), Arrays.asList("TwitchUserName: " + channel, "Seconds: " + seconds));
		// The twitch.api property points the plug-in at the stub API; redirecting to a file
		// truncates the log on each start.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dtwitch.api=http://localhost:" + port + "/kraken/streams/", "-cp",
				System.getProperty("java.class.path"), "org.bukkit.Server", "target/classes")
				.redirectErrorStream(true).redirectOutput(log).start();
	}

	void type(String... lines) throws IOException {
		for (String line : lines)
			server.getOutputStream().write((line + "\n").getBytes());
		// Without the flush the child process may not see the typed lines.
		server.getOutputStream().flush();
	}

	String await(String text) throws Exception {
		// Polls up to 200 times at 50 ms, about ten seconds, and then fails with the whole log as
		// the message.
		for (int i = 0; i < 200 && !output().contains(text); i++)
			Thread.sleep(50);
		assertTrue(output().contains(text), output());
		return output();
	}

	String stop() throws Exception {
		type("stop");
		// Waiting for exit keeps the next start from overlapping this process on the log and
		// config.
		server.waitFor();
		return output();
	}

	String output() throws IOException {
		return new String(Files.readAllBytes(log.toPath()), "UTF-8");
	}

	@Test
	void enableWritesDefaultConfigOnceAndKeepsIt() throws Exception {
		config.delete();
		start(null, 0);
		assertTrue(stop().contains("Generating Config!"));
		assertEquals(Arrays.asList("TwitchUserName: ExampleStreamer", "Seconds: 300"), Files.readAllLines(config.toPath()));
		// This start writes config.yml itself, so the plug-in finds a file and must keep these
		// values.
		start("Kept", 60);
		assertFalse(stop().contains("Generating Config!"));
		assertEquals(Arrays.asList("TwitchUserName: Kept", "Seconds: 60"), Files.readAllLines(config.toPath()));
	}

	@Test
	void timedCheckBroadcastsOnlineOfflineOrUnknown() throws Exception {
		start("crowd", 1);
		type("join Alex");
		// Lines sent to the joined player are prefixed "Alex: ", so this waits for the first
		// message to reach that player.
		String output = await("Alex: ");
		assertTrue(output.contains("Crowd's stream is online with 42 viewers!"), output);
		assertTrue(output.contains("Click to visit channel!\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/twitch channel\"}"), output);
		stop();
		start("quiet", 1);
		await("quiet's stream is offline!");
		stop();
		start("nobody", 1);
		await("Channel Doesnt Exist!");
		stop();
	}

	@Test
	void lookupBroadcastsAnyChannel() throws Exception {
		start("crowd", 300);
		// The API stub matches names case-insensitively, and the console strips the leading slash.
		type("twitch solo", "twitch Quiet", "/twitch nobody");
		await("Solo's stream is online with 1 viewer!");
		await("Quiet's stream is offline!");
		await("Channel Doesnt Exist!");
		stop();
		// The second server is pointed at a port that is bound but never answered, and port is
		// restored at once so later starts use the real API.
		ServerSocket silent = new ServerSocket(0);
		int api = port;
		port = silent.getLocalPort();
		start("crowd", 300);
		port = api;
		Thread.sleep(3000);
		type("twitch solo", "twitch channel");
		await("twitch.tv/crowd");
		stop();
		silent.close();
	}

	@Test
	void channelLinkAndHintWithoutUsage() throws Exception {
		start("Crowd", 300);
		await("Crowd's stream is online");
		type("twitch channel", "twitch", "twitch a b");
		String output = stop();
		assertTrue(output.contains("twitch.tv/crowd"), output);
		// Three parts mean exactly two hints, one from the bare "twitch" and one from "twitch a
		// b".
		assertEquals(3, output.split("Try /Twitch \\(ChannelName\\)").length, output);
		assertFalse(output.contains("\n/twitch\n"), output);
	}
}
