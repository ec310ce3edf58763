#!/usr/bin/env bash
# Android steps Maven has no plugin for: unpack the Support Library AARs onto the class paths,
# build the bundled database from its SQL text, and let aapt make R and the resources apk.
# Called by the pom (generate-sources) as: android.sh <basedir> <build directory>
set -euo pipefail
base=$1
out=$2

# Each AAR into its own folder; its classes onto the class path of its scope
res_dirs=()
packages=()
for scope in compile test; do
    case $scope in compile) classes=$out/classes ;; *) classes=$out/test-classes ;; esac
    mkdir -p "$classes"
    for aar in "$out"/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$out/aars-unpacked/$scope/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
        done
        if [ $scope = compile ]; then
            if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

# The bundled database, made from SQL text
assets=$out/generated-assets
mkdir -p "$assets"
rm -f "$assets/contents.sqlite.jet"
sqlite3 "$assets/contents.sqlite.jet" < "$base/src/main/db/contents.sql"

# R classes for the app and every library package, and the resources apk Robolectric loads
mkdir -p "$out/generated-sources/aapt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" -S "$base/stubs/res" "${res_dirs[@]}" \
    -A "$base/src/main/assets" -A "$assets" \
    -J "$out/generated-sources/aapt" -F "$out/resources.ap_" \
    --extra-packages "$extra"
