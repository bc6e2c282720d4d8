#!/usr/bin/env bash
# Builds the native stand-ins (stubs/native/*.c) into lib<name>.so in the folder given.
# They stand in for a device's and a renderer's libraries, which can't be had.
set -e
out=$1; jhome=$2
mkdir -p "$out"
here=$(dirname "$0")
for c in "$here"/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  gcc -O2 -shared -fPIC -I"$jhome/include" -I"$jhome/include/linux" -o "$out/lib$name.so" "$c" -lpthread
done
