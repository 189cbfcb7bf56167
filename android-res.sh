#!/usr/bin/env bash
# Build step called by the pom (generate-sources) with the build folder: unpacks the AARs, puts
# their classes on the class paths, runs Debian's aapt over src/main/res and the AARs' res, writes
# R for the app, the kit and each library, and Robolectric's test_config.properties.
set -euo pipefail
B=$1
cd "$(dirname "$0")"
stamp=$B/aapt.stamp
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$B/aars" "$B/test-aars" -newer "$stamp" -print -quit)" ]; then
    exit 0
fi
rm -rf "$B/aar" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
unpack() {
    for a in "$1"/*.aar; do
        d=$B/aar/$(basename "$a" .aar)
        unzip -q -o "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*'; fi
        done
    done
}
unpack "$B/aars" "$B/classes"
unpack "$B/test-aars" "$B/test-classes"
# Resources written for aapt2, rewritten so that aapt 1 reads them.
find "$B/aar" -path '*/res/*' -name '*.xml' -print0 | xargs -0 sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
    -e 's#<attr (name="android:[^"]+") format="[^"]*"#<attr \1#g'
find "$B/aar"/material-*/res -path '*/layout*' -name '*.xml' -print0 | xargs -0 sed -i -e 's#="@id/#="@+id/#g'
packages=com.mellalix.payment.kit
res=()
for d in "$B"/aar/*/; do
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --custom-package com.telbebex.sanjivani --extra-packages "$packages" \
    -J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$B/resources.ap_
android_custom_package=com.telbebex.sanjivani
CONF
touch "$stamp"
