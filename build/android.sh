#!/usr/bin/env bash
# Android side of the Maven build (called by maven-antrun in generate-sources):
#  - unpacks each AAR that Maven copied to $OUT/aars, putting its classes.jar (and libs/*.jar) onto the
#    class path: into $OUT/classes for the app's libraries, $OUT/test-aar-classes for the test-only ones;
#  - compiles src/main/res, the manifest, the assets and every AAR's res/ with Debian's aapt into the
#    resource package Robolectric loads ($OUT/resources.ap_), and generates R, with the same ids, for the
#    app's packages and for each AAR package that reads its own R.
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/classes" "$OUT/test-aar-classes" "$OUT/generated-sources/r" "$OUT/aar"
res_args=()
packages="ltd.hyct.common:ltd.hyct.role_student:ltd.hyct.role_teacher:ltd.hyct.role_parent:ltd.hyct.readoveruilibrary:ltd.hyct.sheetliblibrary"
for aar in "$OUT"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$OUT/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  case "$name" in androidx.test.*) dest="$OUT/test-aar-classes";; *) dest="$OUT/classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  case "$name" in androidx.test.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$packages" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
