#!/bin/bash
# Starts SeaGreen, the Norronia form designer: bash norronia.sh [form.sea]
# Without a display it runs under xvfb-run.
dir=$(cd "$(dirname "$0")" && pwd)
java=java
for jdk in /usr/lib/jvm/temurin-25-jdk-*; do
	[ -x "$jdk/bin/java" ] && java=$jdk/bin/java
done
args=()
[ $# -gt 0 ] && args=("$(realpath "$1")")
cd "$dir"
cmd=("$java" -Djava.library.path="$dir/jug-native" --enable-native-access=ALL-UNNAMED $NORRONIA_VMARGS -jar launcher.jar
	-install "file:$dir/" -configuration "file:$dir/configuration/" -data "$HOME/.norronia/workspace" -consoleLog "${args[@]}")
[ -z "$DISPLAY" ] && cmd=(xvfb-run -a -s "-screen 0 1280x1024x24" "${cmd[@]}")
# the program asks for a restart (after a software update) with the exit code 23
while :; do
	"${cmd[@]}"
	rc=$?
	[ $rc = 23 ] || exit $rc
done
