#!/usr/bin/env bash
# Android part of the Maven build (generate-sources), which Maven itself cannot do for AARs:
# unzips each AAR that maven-dependency-plugin copied into target/aar, puts their classes on the
# class path, runs Debian's aapt to make the R classes and the resource package (.ap_, with the
# assets) and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
out=$target/aar/unzipped
gen=$target/generated-sources/r
apk=$target/purebrowse.ap_
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=com.renrera.dialog:com.cn.zenlenix
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        # the test scope lists the main AARs again
        [ "$scope" = test ] && [ -e "$target/aar/main/$(basename "$aar")" ] && continue
        dir=$out/$(basename "$aar" .aar)
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        [ "$scope" = main ] || continue
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        fi
    done
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A src/main/assets \
    -J "$gen" --extra-packages "$packages" -F "$apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$apk
android_custom_package=com.renrera.unit.purebrowse
PROPS
