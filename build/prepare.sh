#!/usr/bin/env bash
# Android build step that Maven lacks (run at generate-sources): unpacks each aar that
# maven-dependency-plugin listed, puts its classes on the class path (test-only aars on the test one),
# jetifies the support-library-era SmartRefreshLayout aars, and runs Debian's aapt once to make R and
# the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aars $T/classes $T/test-classes $T/android $T/generated-sources/r

unpack() { # aar, classes dir
  local aar=$1 name dir
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    if [[ $name == refresh-* ]]; then
      java -cp "$(echo $T/jetifier/*.jar | tr ' ' :)" build/Jetify.java "$aar" "$dir.aar"
      aar=$dir.aar
    fi
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  echo "$dir"
}

res=() pkgs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  dir=$(unpack "$aar" $T/classes)
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
for aar in $(tr ':' ' ' < $T/test-aars.txt); do
  unpack "$aar" $T/test-classes > /dev/null
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/android/resources.ap_
