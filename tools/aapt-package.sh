#!/usr/bin/env bash
# Compile the app's resources together with every unpacked AAR's res/ using aapt (v1).
# Produces R.java for the app package, for every library package that has resources
# (their classes read <libpkg>.R at run time), for any extra packages given, and a
# resource APK (resources.arsc + binary manifest + res/ + assets/) for Robolectric.
#
# usage: aapt-package.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK OUT_APK [EXTRA_PKGS colon-separated]
set -euo pipefail

base=$1
target=$2
framework=$3
out_apk=$4
extra=${5:-}

aars="$target/aars"
gen="$target/generated-sources/r"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# aapt v1: with several -S the first (left-most) definition of a resource wins and --auto-add-overlay
# adds what only later dirs define. App res first, then the libraries (alphabetical by group.artifact).
res_args=(-S "$base/src/main/res")
pkgs=()
for dir in "$aars"/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
  fi
  # A library needs its own R class at run time if it has resources or refers to any (non-empty R.txt).
  if [ -n "$pkg" ] && { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; }; then
    pkgs+=("$pkg")
  fi
done

extra_pkgs=$(printf '%s\n' "${pkgs[@]}" ${extra//:/ } | sort -u | paste -sd: -)

assets_args=()
[ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")

rm -rf "$gen"
mkdir -p "$gen" "$(dirname "$out_apk")"

echo "aapt: ${#pkgs[@]} library packages + extra [$extra]"
aapt package -f -m \
  --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  "${assets_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$extra_pkgs" \
  -F "$out_apk"
