#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class paths and
# runs aapt over the app's res and theirs: R.java for every package and the resources package
# (resources.ap_) that Robolectric loads.
# usage: resources.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
out=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)

res=("$root/src/main/res")
packages=(xyz.ads.sdk.res)
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"

for kind in main test; do
    classes=$out/classes
    [ "$kind" = test ] && classes=$out/test-classes
    for aar in "$out/aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$out/aars/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        [ "$kind" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt refuses an attr defined twice, even the same: one copy of identical res folders
            same=
            for other in "${res[@]}"; do
                diff -rq "$other" "$dir/res" >/dev/null 2>&1 && same=1 && break
            done
            [ -n "$same" ] || res+=("$dir/res")
        fi
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$package" ] && packages+=("$package")
    done
done

args=()
for dir in "${res[@]}"; do
    args+=(-S "$dir")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -I "$framework" \
    "${args[@]}" \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"
