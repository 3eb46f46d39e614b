#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that target/aar holds, puts their
# classes on the class path (target/classes, test AARs in target/test-classes), compiles their
# resources and the app's with aapt2, merges their manifests into the app's, links them into target/resources.ap_ with one R class per
# package, compiles src/main/aidl with Debian's aidl, builds the JNI stand-ins in stubs/ with gcc,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/res-compiled" "$T/generated-sources/r" \
  "$T/generated-sources/aidl" "$T/native"

unpack() { # unpack <aar dir> <unpacked dir> <classes dir>
  local a x
  for a in "$1"/*.aar; do
    x=$2/$(basename "$a" .aar)
    [ -d "$x" ] && continue
    mkdir -p "$x"
    unzip -qo "$a" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi
    done
  done
}
unpack "$T/aar" "$T/aar-x" "$T/classes"
unpack "$T/aar-test" "$T/aar-x-test" "$T/test-classes"

overlays=() packages=()
for d in "$T"/aar-x/*/; do
  name=$(basename "$d")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$T/res-compiled/$name.zip" ] || aapt2 compile --dir "$d/res" -o "$T/res-compiled/$name.zip"
    overlays+=(-R "$T/res-compiled/$name.zip")
  fi
done
# android:lStar (API 31), which androidx.core uses, is missing from the API 29 framework.
aapt package -f -x -M build/framework-extra/AndroidManifest.xml -S build/framework-extra/res -F "$T/framework-extra.apk"
python3 build/merge_manifest.py src/main/AndroidManifest.xml "$T/aar-x" "$T/AndroidManifest.xml"
rm -f "$T/res-compiled/app.zip"
aapt2 compile --dir src/main/res -o "$T/res-compiled/app.zip"
extra=$(printf '%s:' "${packages[@]}" kr.ixtevio.lib.zoneplayer kr.co.ixtevio.ebsutils kr.co.ixtevio.zoneutils)
rm -rf "$T/generated-sources/r"/*
aapt2 link -I "$FRAMEWORK" -I "$T/framework-extra.apk" --manifest "$T/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" -R "$T/res-compiled/app.zip" --java "$T/generated-sources/r" \
  --extra-packages "${extra%:}" -o "$T/resources.ap_"

if [ -d src/main/aidl ]; then
  # hand-written.pre declares to aidl the binder interface written by hand (IDownloadItemListener).
  for f in $(grep -rlE '^(oneway )?interface' src/main/aidl --include='*.aidl'); do
    aidl -I src/main/aidl -p src/main/aidl/hand-written.pre -o "$T/generated-sources/aidl" "$f"
  done
fi

for c in stubs/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$T/native/lib$(basename "$c" .c).so" "$c" -lpthread
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$T/AndroidManifest.xml
android_custom_package=kr.obdafen.main.player
EOF
