#!/bin/sh
# Builds the native PitchTrack library (src/main/cpp) for the JVM on this machine:
#   build/native.sh <outdir>   ->   <outdir>/libPitchTrack.so
# JNI headers come from $JAVA_HOME/include, else from the JDK that holds `javac`.
set -e
out="${1:?usage: build/native.sh <outdir>}"
here="$(cd "$(dirname "$0")/.." && pwd)"
jdk="${JAVA_HOME:-}"
if [ -z "$jdk" ] || [ ! -f "$jdk/include/jni.h" ]; then
    jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
[ -f "$jdk/include/jni.h" ] || { echo "native.sh: no jni.h under $jdk/include" >&2; exit 1; }
os="$(uname -s | tr 'A-Z' 'a-z')"
mkdir -p "$out"
gcc -O2 -Wall -shared -fPIC -I"$jdk/include" -I"$jdk/include/$os" \
    -o "$out/libPitchTrack.so" "$here"/src/main/cpp/*.c -lm -lpthread
