#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (target/aars.txt), puts their classes on the class path
# (target/classes) and compiles the app's resources with Debian's aapt: R.java for the app and
# each library package, and target/resources.ap_ for Robolectric. See shared BUILD.md.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T"
AARS=$(tr ':' '\n' < "$T/aars.txt" | grep '\.aar$' || true)
SIG=$(echo "$AARS" | md5sum | cut -d' ' -f1)
if [ "$(cat "$T/aars.sig" 2>/dev/null)" != "$SIG" ]; then
    rm -rf "$T/aars" "$T/classes" "$T/resources.ap_"
    mkdir -p "$T/aars" "$T/classes"
    for aar in $AARS; do
        d="$T/aars/$(basename "$aar" .aar)"
        unzip -q -o "$aar" -x 'jni/*' -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes"
        done
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
            find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
    done
    echo "$SIG" > "$T/aars.sig"
fi
STAMP="$T/aapt.stamp"
if [ -f "$STAMP" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$T/aars.sig" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
    exit 0
fi
RES=(-S src/main/res)
PKGS=()
for aar in $AARS; do
    d="$T/aars/$(basename "$aar" .aar)"
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" "${RES[@]}"
touch "$STAMP"
