#!/bin/sh
# Builds the JNI stand-ins libFAPSecurity.so and libFapServerRpc.so into target/native (x86_64 and aarch64 alike).
set -e
cd "$(dirname "$0")/../.."
[ -n "$JAVA_HOME" ] && [ -f "$JAVA_HOME/include/jni.h" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
for l in FAPSecurity FapServerRpc; do
	gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o target/native/lib$l.so stubs/native/$l.c
done
