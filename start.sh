#!/bin/sh
# Starts the game: the game server stand-in (stubs/gameserver) on 127.0.0.1:$PORT (19128 unless
# set), then the client in MicroEmulator, a 240x640 window whose halves are two phone screens
# (F3 moves the keys between them). Arguments name:password are accounts the stand-in holds from
# the start ("./start.sh an:mk binh:mk"). "./start.sh --client" starts one more client only.
cd "$(dirname "$0")" || exit 1
PORT=${PORT:-19128}
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
CP="target/classes:$(cat target/classpath.txt)"
if [ "$1" != "--client" ]; then
	java -cp "$CP" gameserver.GameServer "$PORT" "$@" &
	SERVER=$!
	trap 'kill $SERVER' EXIT
	sleep 1
fi
java -Dfile.encoding=UTF-8 -Dgame.server="127.0.0.1:$PORT" -cp "$CP" org.microemu.app.Main \
	--usesystemclassloader --resizableDevice 240 640 -d device/device.xml veltania.microedition.MainMidlet
