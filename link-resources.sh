#!/usr/bin/env bash
# Run by Maven (antrun). "main": unpacks the app's AARs (their classes into target/classes), links
# the app's resources with theirs using Debian's aapt2 against the API-29 framework-res.apk, and
# writes the library R classes (the app's own R.java is the committed one). "test": unpacks the
# test AARs' classes into target/test-classes.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 folder of AARs, $2 where their classes go
    mkdir -p "$2" "$T/aar"
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        n=$(basename "$a" .aar)
        rm -rf "$T/aar/$n"
        unzip -qo "$a" -d "$T/aar/$n"
        for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done
    done
}

if [ "${1:-main}" = test ]; then
    unpack "$T/test-aars" "$T/test-classes"
    exit 0
fi

unpack "$T/aars" "$T/classes"
rm -rf "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/flat" "$T/generated-sources/r"
overlays=()
packages=()
for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$T/aar/$n"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"
    overlays+=(-R "$T/flat/$n.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --auto-add-overlay "${overlays[@]}" -R "$T/flat/app.zip" \
    --java "$T/generated-sources/r" --extra-packages "$extra" \
    --output-text-symbols "$T/R.txt" -o "$T/resources.ap_"
# The committed R.java is the app's R; aapt's copy of it leaves the generated sources.
mv "$T/generated-sources/r/com/zentalix/android/prodownloader/R.java" "$T/R.java.generated"
