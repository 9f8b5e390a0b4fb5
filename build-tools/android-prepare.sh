#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, merges their classes into one jar, and runs aapt (and aidl)
# so that the R classes, the resource table and Robolectric's test config exist before compiling.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
unpacked=$target/aars-unpacked
rm -rf "$unpacked" "$target/aar-merge"
mkdir -p "$unpacked" "$target/aar-merge" "$target/generated-sources/r" "$target/generated-sources/aidl"

res_args=()
packages=(com.melsabex.assistant.mvcs com.melsabex.view org.ixrotor.media.android.bbcore)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$unpacked/$name"
  for jar in "$unpacked/$name/classes.jar" "$unpacked/$name"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/aar-merge" && unzip -q -o "$jar")
  done
  if [ -d "$unpacked/$name/res" ] && [ -n "$(ls -A "$unpacked/$name/res")" ]; then
    res_args+=(-S "$unpacked/$name/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/$name/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
rm -rf "$target/aar-merge/META-INF"
rm -f "$target/aar-classes.jar"
(cd "$target/aar-merge" && jar cf "$target/aar-classes.jar" .)

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -F "$target/resources.ap_"

if [ -d "$base/src/main/aidl" ]; then
  find "$base/src/main/aidl" -name '*.aidl' -print0 |
    xargs -0 -r -n 1 aidl -I"$base/src/main/aidl" -o"$target/generated-sources/aidl"
fi

config=$target/test-config/com/android/tools
mkdir -p "$config"
{
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.zenletor.kit.play"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
} > "$config/test_config.properties"
