#!/usr/bin/env bash
# Unpack every .aar in AAR_DIR (put there by maven-dependency-plugin:copy-dependencies):
#   - res/, AndroidManifest.xml, R.txt, assets/ -> UNPACK_DIR/<aar name>/ (for aapt)
#   - classes.jar and libs/*.jar contents      -> CLASSES_DIR (target/classes or target/test-classes),
#     which is on the kotlinc/javac/surefire class path.
# (maven-dependency-plugin:unpack-dependencies cannot do this: "No such archiver: 'aar'".)
#
# usage: unpack-aars.sh AAR_DIR UNPACK_DIR CLASSES_DIR
set -euo pipefail

aar_dir=$1
unpack_dir=$2
classes_dir=$3

mkdir -p "$unpack_dir" "$classes_dir"
shopt -s nullglob
n=0
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar)
  dest="$unpack_dir/$name"
  # re-unpack only when the .aar is newer than the last unpack
  if [ -f "$dest/.unpacked" ] && [ "$dest/.unpacked" -nt "$aar" ]; then
    continue
  fi
  rm -rf "$dest"
  mkdir -p "$dest"
  unzip -q -o "$aar" -d "$dest"
  # aapt (v1) compatibility fixes for resources written for aapt2:
  #  - <id name="x"/>  (aapt2 only)          -> <item type="id" name="x"/>
  #  - <attr format=".." name="android:x"/> (re-typing a framework attr is an error in aapt v1) -> no format
  if [ -d "$dest/res" ]; then
    find "$dest/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    #  - forward references "@id/x" in layouts (aapt2 allows them, aapt v1 wants "@+id/x")
    find "$dest/res" -type f -name '*.xml' -not -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  fi
  for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # keep META-INF/*.kotlin_module (kotlinc needs them for top-level functions); drop the jar manifest
    unzip -q -o "$jar" -d "$classes_dir"
    rm -f "$classes_dir/META-INF/MANIFEST.MF"
  done
  touch "$dest/.unpacked"
  n=$((n + 1))
done
echo "unpack-aars: $n AAR(s) unpacked into $unpack_dir, classes into $classes_dir"
