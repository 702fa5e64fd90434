#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, then compiles res/ with Debian's aapt into
# R.java (for the app and each AAR package with resources) and the resource package Robolectric reads.
# Usage: aapt.sh <build directory> <framework-res.apk>
set -euo pipefail
BUILD=$1
FRAMEWORK=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
UNPACKED=$BUILD/aar-unpacked
mkdir -p "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$BUILD/generated-sources/r" "$BUILD/assets"

unpack() { # <aar> <class output>
    local aar=$1 out=$2 dir=$UNPACKED/$(basename "$1" .aar)
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" 'AndroidManifest.xml' 'classes.jar' 'libs/*' 'res/*' 'assets/*' -d "$dir" 2>/dev/null || true
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; }
        done
        touch "$dir/.done"
    fi
}

RES_ARGS=()
PACKAGES=()
for aar in "$BUILD"/aar/main/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" "$BUILD/classes"
    dir=$UNPACKED/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$BUILD/assets/"
done
for aar in "$BUILD"/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$BUILD/aar/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$BUILD/test-classes"
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$BUILD/assets/"

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$BUILD/generated-sources/r" -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BUILD/assets" \
    --extra-packages "$EXTRA" -I "$FRAMEWORK" -F "$BUILD/resources.ap_"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.soldevex.search
PROPS
