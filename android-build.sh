#!/usr/bin/env bash
# Build steps Maven has no plugin for: unpacks the AARs' classes into the class path folders,
# makes R for the app and the support libraries with aapt, and builds the native stand-in.
# Usage: android-build.sh BUILD_DIR JAVA_HOME
set -euo pipefail
cd "$(dirname "$0")"
out=$1
jdk=$2
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AAR_FOLDER CLASSES_FOLDER: classes.jar and libs/*.jar of each AAR
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$out/aars/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ ! -e "$jar" ] || unzip -qo "$jar" -d "$2"
        done
    done
    rm -rf "$2/META-INF"
}
unpack "$out/aars/main" "$out/classes"
unpack "$out/aars/test" "$out/test-classes"

res=(-S src/main/res)
packages=()
for dir in "$out"/aars/unpacked/*; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

mkdir -p "$out/native"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/native/libMakSekure.so" stubs/native/MakSekure.c
