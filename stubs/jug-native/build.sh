#!/bin/bash
# Builds the stand-in for JUG's native ethernet access library (see src/main/c/EtherAddr.c) into the folder given
# as argument, under the name JUG 2.0.0 loads on this machine: liblinux_x86_EtherAddr.so.
# The JNI headers come from the JDK named by JAVA_HOME, else from the Temurin 25 JDK in the system's JVM folder.
#
# Usage: build.sh OUTPUT_FOLDER
set -e
out=${1:?"usage: $0 OUTPUT_FOLDER"}
here=$(cd "$(dirname "$0")" && pwd)

jdk=${JAVA_HOME:-}
if [ ! -f "$jdk/include/jni.h" ]; then
	jdk=$(ls -d /usr/lib/jvm/temurin-25-jdk-* 2>/dev/null | head -n 1)
fi
if [ ! -f "$jdk/include/jni.h" ]; then
	echo "build.sh: no JDK with JNI headers found (set JAVA_HOME)" >&2
	exit 1
fi

# NativeInterfaces names the library <os>_<arch>_EtherAddr; it knows x86 and amd64 only as "x86"
case "$(uname -s)/$(uname -m)" in
Linux/x86_64 | Linux/i?86)
	name=linux_x86_EtherAddr
	;;
*)
	echo "build.sh: JUG 2.0.0 has no native library name for $(uname -s)/$(uname -m)" >&2
	exit 1
	;;
esac

mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
	-o "$out/lib$name.so" "$here/src/main/c/EtherAddr.c"
echo "built $out/lib$name.so"
