#!/bin/bash
# generate-sources: unpacks the AARs that target/aar holds, links the app's res with theirs through aapt
# (R.java for com.lge.camera and each library package, and the resource table), and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-unpacked $T/r.new
mkdir -p $T/aar-unpacked $T/r.new $T/generated-sources $T/classes $T/test-classes $T/generated-test-resources/com/android/tools
RES=()
PKGS=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "../../../$aar" classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true)
    if [ -f "$dir/classes.jar" ]; then
        # androidx.test:monitor is Robolectric's; the others are the app's libraries.
        case $name in
            monitor-*|espresso-*) out=$T/test-classes ;;
            *) out=$T/classes ;;
        esac
        (cd $out && unzip -qo "../aar-unpacked/$name/classes.jar")
    fi
    case $name in monitor-*|espresso-*) continue ;; esac
    if [ -d "$dir/res" ]; then
        RES+=(-S "$dir/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay ${EXTRA:+--extra-packages "$EXTRA"} \
    -J $T/r.new -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
rm -rf $T/generated-sources/r && mv $T/r.new $T/generated-sources/r
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lge.camera
PROPS
