#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks each AAR, puts its classes into target/classes, and makes
# R (the app's and every AAR package's) plus the resource apk that Robolectric loads.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(-S "$top/src/main/res")
packages=""
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && jar xf "$aar/classes.jar")
  if [ -d "$aar/res" ]; then
    res+=(-S "$aar/res")
    package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="${packages:+$packages:}$package"
  fi
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.apk"
