#!/usr/bin/env bash
# Unpacks the AARs that the pom copied, puts their classes in the class output folder, and makes
# R.java for the app and every AAR package plus target/resources.ap_ (resources and assets), with
# Debian's aapt against Debian's framework-res.apk.
# Called by the pom: aapt.sh <aar dir> <generated sources dir> <classes dir>
set -euo pipefail
aars=$1 gen=$2 classes=$3
mkdir -p "$gen" "$classes"
args=() pkgs=()
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$extra" -F target/resources.ap_
