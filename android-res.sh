#!/bin/sh
# Turns the AARs that maven-dependency-plugin copied to target/aar/{main,test} into what javac and
# Robolectric need:
#  - each AAR's classes.jar (and libs/*.jar) extracted into target/classes (test AARs: test-classes)
#  - R.java for the app package and every library package -> target/generated-sources/r
#  - a binary resources apk (res and assets, for Robolectric) -> target/android/resources.ap_
#  - com/android/tools/test_config.properties, which Robolectric reads -> target/test-classes
set -eu
cd "$(dirname "$0")"
T=$(pwd)/target
MANIFEST=$(pwd)/src/main/AndroidManifest.xml
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

rm -rf "$T/android" "$T/generated-sources/r"
mkdir -p "$T/test-classes"
for f in "$T"/aar/test/*.aar; do
  if [ -f "$f" ]; then unzip -qo "$f" classes.jar -d "$T/android-test" && unzip -qo "$T/android-test/classes.jar" -d "$T/test-classes"; fi
done
mkdir -p "$T/android/assets" "$T/android/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

RES_ARGS="-S src/main/res"
EXTRA_PKGS=""
for f in "$T"/aar/main/*.aar; do
  dir="$T/android/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$dir/assets" ]; then cp -R "$dir/assets/." "$T/android/assets/"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 reads neither the aapt2 shorthand <id name="x"/> nor android:lStar (API 31), which the
    # API 29 framework-res.apk lacks: a local attr keeps the R field ColorStateListItem_android_lStar
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    RES_ARGS="$RES_ARGS -S $dir/res"
    EXTRA_PKGS="$EXTRA_PKGS${EXTRA_PKGS:+:}$(manifest_package "$dir/AndroidManifest.xml")"
  fi
done

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M "$MANIFEST" \
  -I /usr/share/android-framework-res/framework-res.apk $RES_ARGS -A "$T/android/assets" \
  --extra-packages "$EXTRA_PKGS" -J "$T/generated-sources/r" -F "$T/android/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/android/resources.ap_
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
