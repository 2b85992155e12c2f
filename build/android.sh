#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs' classes onto the class path, makes R with
# aapt from the app's and the libraries' resources, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
out=target
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ] || ! command -v unzip >/dev/null; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

rm -rf "$out/aar" "$out/merged-assets" "$out/generated-sources/aapt"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/merged-assets" "$out/generated-sources/aapt"
[ -d src/main/assets ] && cp -r src/main/assets/. "$out/merged-assets/"

res_args=(-S src/main/res)
packages=()
n=0
# Runtime AARs: classes into target/classes, resources and assets into the aapt run.
IFS=':' read -ra runtime <<< "$(cat "$out/aar-runtime.txt")"
for aar in "${runtime[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir="$out/aar/$n"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/merged-assets/"
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# Test-only AARs (androidx.test:monitor for Robolectric): classes into target/test-classes.
IFS=':' read -ra testing <<< "$(cat "$out/aar-test.txt")"
for aar in "${testing[@]}"; do
    [[ " ${runtime[*]} " == *" $aar "* ]] && continue
    n=$((n + 1))
    unzip -qo "$aar" -d "$out/aar/$n"
    [ -f "$out/aar/$n/classes.jar" ] && unzip -qo "$out/aar/$n/classes.jar" -d "$out/test-classes"
done

extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -A "$out/merged-assets" -I "$framework" -J "$out/generated-sources/aapt" \
    --extra-packages "$extra" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$out/resources.ap_
android_custom_package=com.miterix.pedometer
EOF
