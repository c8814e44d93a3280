#!/usr/bin/env bash
# Run by Maven: unpacks the AARs in target/aar into target/classes, compiles all resources and assets
# into the apk that Robolectric loads, and writes the libraries' R classes.
set -euo pipefail
capacitor=$1 t=$PWD/target
res=(-S src/main/res -S "$capacitor/res") packages=()
mkdir -p "$t/classes/com/android/tools" "$t/generated-sources/r"
for file in "$t"/aar/*.aar; do
    aar=${file%.aar}
    unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes"
    [ -d "$aar/res" ] || continue
    # aapt v1 reads <item type="id" name="..."/>, not <id name="..."/>.
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -A "$capacitor/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_" -J "$t/generated-sources/r" --custom-package com.getcapacitor.android \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
cat > "$t/classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zalririx.app
END
