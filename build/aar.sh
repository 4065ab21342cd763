#!/bin/sh
# Run by Maven at generate-sources: unpacks the AARs that dependency:copy-dependencies left in
# target/aars onto the class paths (test-scope ones onto the test class path), compiles the
# app's resources with theirs into R and target/resources.ap_, and tells Robolectric where that is.
set -e
rm -rf target/aar target/generated-sources/r
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res="" paquetes=""
for aar in target/aars/*/*.aar; do
    d=target/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    case "$aar" in */test/*) destino=target/test-classes ;; *) destino=target/classes ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$destino"
    done
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        res="$res -S $d/res"
        paquetes="$paquetes:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${paquetes#:}" \
    -J target/generated-sources/r -F target/resources.ap_
echo "android_resource_apk=$PWD/target/resources.ap_" \
    > target/test-classes/com/android/tools/test_config.properties
