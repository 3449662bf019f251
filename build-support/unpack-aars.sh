#!/bin/bash
# Unpacks every AAR that copy-dependencies put under target/aar-repo: each keeps its res/ and
# AndroidManifest.xml in target/unpacked/<name>/ for aapt, and its classes.jar and libs/*.jar are
# repacked into target/classes, so that Maven can hand them on as one jar.
set -e
cd "$(dirname "$0")/$1/target"
rm -rf unpacked && mkdir -p unpacked classes
for aar in $(find aar-repo -name '*.aar' | sort); do
  dir=unpacked/$(dirname "${aar#aar-repo/}" | tr / .)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd classes && jar xf "../$j")
  done
done
rm -rf classes/META-INF
