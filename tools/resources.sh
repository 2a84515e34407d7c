#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/{main,test}: their classes go onto the class
# path (target/classes, target/test-classes); their res/ folders go, with the app's manifest and
# res/, through Debian's aapt into target/resources.ap_, the binary resources Robolectric loads.
# Every library gets its own R class (libraries read their R ids and strings at run time).
# Usage: resources.sh <target directory>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # <main|test> <class folder>
  mkdir -p "$2"
  for aar in "$aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$aars/$1/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# aapt v1 rejects two things in the AARs' res: the framework attribute android:lStar declared as a
# library attr, and <id name=…/> tags.
res_args=() packages=()
for dir in "$aars"/main/*/; do
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
find "$gen" -name R.java -print0 | xargs -0 javac -nowarn -d "$target/classes" -cp "$target/classes"

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
