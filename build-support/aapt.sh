#!/bin/bash
# Makes R for com.code, com.code.crops (same ids) and each library's package, and the resource APK,
# with Debian's aapt from src/main/res and the res/ of the unpacked AARs; then writes the
# test_config.properties that points Robolectric at that APK and the manifest.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/target
res=(); pkgs=com.code.crops
for d in "$root"/build-support/aars/target/unpacked/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.code
PROPS
