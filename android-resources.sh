#!/usr/bin/env bash
# Unpacks the library AARs (Maven puts none on a class path), merges their classes into the class
# output and generates R plus the compiled resources (target/resources.ap_) with Debian's aapt.
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")"
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
unpack() { # aar, class folder
    local dir="$target/aar/$(basename "$1" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}
for aar in "$target"/aar-compile/*.aar; do
    unpack "$aar" "$target/classes"
    dir="$target/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aar-test/*.aar; do
    [ -f "$target/aar-compile/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
