#!/bin/bash
# Unpacks the AAR libraries (classes onto the class path, res/ into the link) and links the
# resources with Debian's aapt into R classes and the resource apk that Robolectric loads.
set -e
B=$1
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=()
pkgs=()
for a in "$B"/aar-files/*.aar; do
    d="$B/aar/$(basename "$a" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -qo "$a" -d "$d"
        # This aapt knows ids only in the older <item type="id"> form, and its framework (API 29)
        # has no android:lStar: an own attr of that name keeps R's field ColorStateListItem_android_lStar.
        [ -d "$d/res/values" ] && sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$d"/res/values/*.xml
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"
        done
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$B/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FW" -J "$B/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_custom_package=com.zennolix.jrzfcxs
PROPS
