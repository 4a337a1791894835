#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, links the
# resources with aapt into target/resources.ap_ and the R classes, and writes the file through
# which Robolectric finds the resource package and the manifest.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res
res_args=(-S src/main/res)
packages=com.android.jiajuol.commonlib
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case $name in androidx.*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
    unzip -p "$aar" classes.jar > $T/aar-classes.jar
    (cd $dest && unzip -qo ../aar-classes.jar)
  fi
  if unzip -l "$aar" 'res/*/*' >/dev/null 2>&1; then
    rm -rf "$T/aar-res/$name" && unzip -qo "$aar" 'res/*' -d "$T/aar-res/$name"
    res_args+=(-S "$T/aar-res/$name/res")
    packages+=:$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  "${res_args[@]}" -I $FRAMEWORK -F $T/resources.ap_ --extra-packages "$packages"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=android.decorate.cases.jiajuol.com
PROPS
