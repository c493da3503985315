#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied the AARs to target/aar-files.
# 1. unpack each AAR to target/aars/<file name>/
# 2. unzip every AAR's classes.jar and libs/*.jar into target/classes (so they are on the
#    compile and test class path)
# 3. one aapt (v1, Debian) run over the app's res/ and every AAR's res/: R.java for the app
#    package and every library package that has resources, and a resources APK for Robolectric.
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
T="$BASE/target"
CLASSES="$T/classes"
OUT="$T/generated-sources/aapt"
rm -rf "$T/aars" "$OUT"; mkdir -p "$T/aars" "$OUT" "$CLASSES"
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"; mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLASSES" && jar xf "$j")
  done
done
rm -rf "$CLASSES/META-INF/MANIFEST.MF"
# aapt v1 does not know two spellings that AARs built by newer build tools use in res/values*:
#   <id name="x"/>  ->  <item type="id" name="x"/>   (lifecycle 2.3, savedstate 1.1: ViewTree* ids)
#   <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>  (a format on a
#   framework attribute inside a declare-styleable; constraintlayout 2.x)
find "$T/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
resargs=(); pkgs=()
for d in "$T"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "${d}res"); fi
  # a library needs its own R class only if its R.txt lists resources
  if [ -s "$d/R.txt" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${resargs[@]}" \
  -J "$OUT" --extra-packages "$extra" \
  -F "$T/resources.ap_"
echo "aapt: app + $((${#resargs[@]}/2)) library res dirs; R.java for app + $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
# compile the R classes here (before Kotlin): with R.java as a Java source root kotlinc failed to
# resolve nested library classes (e.g. KeyEventDispatcher.Component) from target/classes
find "$OUT" -name R.java > "$T/r-sources.txt"
javac -nowarn --release 8 -encoding UTF-8 -d "$CLASSES" @"$T/r-sources.txt"
