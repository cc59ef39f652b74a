#!/bin/sh
# Starts the Twitch API stand-in and the console server stand-in with the built plug-in; stops the first when the console ends.
cd "$(dirname "$0")/.." && mkdir -p plugins && cp target/twitch-1.0.jar plugins/ || exit 1
java -cp stubs/target/classes tv.twitch.TwitchApi 8089 stubs/channels.txt &
java -Dtwitch.api=http://localhost:8089/kraken/streams/ -cp stubs/target/classes org.bukkit.Server plugins/twitch-1.0.jar
kill $!
