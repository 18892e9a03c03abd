#!/usr/bin/env bash
# Run by the build: puts each AAR's classes.jar on the class path (target/classes), then has aapt
# compile src/main/res with each AAR's res/ into R (app and library packages) and the resources apk.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() pkgs=()
mkdir -p classes generated-sources/r
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.apk
