#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs that maven-dependency-plugin copied into
# target/aars (classes into target/classes) and target/test-aars (test-only ones into
# target/test-classes), makes old aapt accept their resources, then runs Debian's aapt once to make
# R for the app and every library package and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

classes() {  # $1: jar, $2: folder; exit 11 is a jar holding nothing but META-INF
    [ -f "$1" ] || return 0
    unzip -q -o "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
}
unpack() {  # $1: aar, $2: folder its classes go to
    local d="$T/aar/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$d"
    classes "$d/classes.jar" "$2"
    for j in "$d"/libs/*.jar; do classes "$j" "$2"; done
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$a")" ] || { unpack "$a" "$T/test-classes"; rm -rf "$T/aar/$(basename "$a" .aar)/res"; }
done

RES=(-S src/main/res)
PACKAGES=()
for d in "$T"/aar/*/; do
    if [ -d "$d/res" ]; then
        # syntax that aapt 10 rejects: <id name>, format= on android: attrs, forward @id/, percent dimens
        find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
            -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' \
            -e 's#"@id/#"@+id/#g' \
            -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g'
        rm -rf "$d"/res/*-v31
        RES+=(-S "$d/res")
    fi
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ -d "$d/res" ] && PACKAGES+=("$p")
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${RES[@]}" --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"

ROOT=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_custom_package=com.quavitec.UltimateInventory
EOF
