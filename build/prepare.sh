#!/usr/bin/env bash
# Runs before compiling: unpacks the AARs that Maven copied to target/aar (their classes onto the
# class path, their res/ for aapt), then makes R and the resource APK with Debian's aapt, and the
# test_config.properties that points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
mkdir -p $t/classes $t/aar-classes $t/aar-test-classes $t/aar-res $t/generated-sources/r $t/test-config/com/android/tools
res=()
pkgs=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-res/$name
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  out=$t/aar-classes
  case "$name" in androidx.test*) out=$t/aar-test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'; fi
  if [ "$out" = "$t/aar-classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
cp -r $t/aar-classes/. $t/classes/
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.dorvizo.sweetadmin
PROPS
