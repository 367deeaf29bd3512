#!/bin/bash
# Starts SeaGreen, the Norronia form designer: bash norronia.sh [form.sea]
# Without a display it runs under xvfb-run.
dir=$(cd "$(dirname "$0")" && pwd)
java=java
for jdk in /usr/lib/jvm/temurin-25-jdk-*; do
	[ -x "$jdk/bin/java" ] && java=$jdk/bin/java
done
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/java" ] && java=$JAVA_HOME/bin/java
args=()
[ $# -gt 0 ] && args=("$(realpath "$1")")
cd "$dir"
cmd=("$java" -Djava.library.path="$dir/jug-native" --enable-native-access=ALL-UNNAMED $NORRONIA_VMARGS -cp "$(ls plugins/org.eclipse.osgi-*.jar)" org.eclipse.core.runtime.adaptor.EclipseStarter
	-install "file:$dir/" -configuration "file:$dir/configuration/" -consoleLog "${args[@]}")
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" "${cmd[@]}"
fi
exec "${cmd[@]}"
