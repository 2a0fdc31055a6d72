#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AARs copied to target/aar
# into target/aar-classes.jar, and has aapt generate R for the app and each AAR's package, linked
# into target/app.apk, which Robolectric reads as the app's resources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf $out/aar-classes && mkdir -p $out/aar-classes $out/generated-sources/r
res=() pkgs=()
for file in $out/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d $out/aar-classes
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
jar cf $out/aar-classes.jar -C $out/aar-classes .
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $out/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F $out/app.apk
