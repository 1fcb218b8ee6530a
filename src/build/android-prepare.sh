#!/usr/bin/env bash
# The Android steps Maven cannot do. Run by exec-maven-plugin in phase generate-sources, after
# maven-dependency-plugin:build-classpath has listed the AAR files (Maven resolves AARs but puts
# none on a class path): target/aars.txt (compile+runtime scope), target/aars-test.txt (test).
#   1. unpack each AAR to target/aars/<name>/ and put its classes (classes.jar, libs/*.jar) into
#      target/classes (or target/test-classes for test-scope AARs): javac, kotlinc and surefire
#      all have those folders on their class paths
#   2. aapt (v1) over src/main/res + every AAR's res/, against the API 29 framework-res.apk:
#      R.java for the app (final ids: Java switch/case on R.id works), one small R per library
#      package, and the resources apk Robolectric loads
#   3. com/android/tools/test_config.properties, Robolectric's build-system API (binary resources)
# usage: android-prepare.sh <basedir> <build dir> <app package>
set -euo pipefail
BASE=$(cd "${1:?basedir}" && pwd)
T=$(cd "${2:?build directory}" && pwd)
PKG=${3:?app package}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$T/generated-sources/aapt
OUT=$T/android
mkdir -p "$OUT" "$T/classes" "$T/test-classes/com/android/tools"

# aapt2-era resources -> what aapt v1 and the API 29 framework accept (see aapt1-fixup.pl)
fix_res() {
  local r=$1 gone
  # folders for API 30+ may name framework resources that API 29 lacks: leave them out
  gone=$(find "$r" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\(-.*\)?' -printf '%f ')
  if [ -n "$gone" ]; then echo "android-prepare: $r: left out $gone" >&2
    find "$r" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\(-.*\)?' -exec rm -rf {} +; fi
  find "$r" -name '*.xml' -print0 | xargs -0 -r perl "$BASE/src/build/aapt1-fixup.pl"
}

# 1. AARs
unpack() { # list-file unpack-dir classes-dir
  local a d j
  [ -s "$1" ] || return 0
  { tr ':' '\n' < "$1"; echo; } | while read -r a; do   # (the list has no final newline)
    [ -n "$a" ] || continue
    d=$2/$(basename "$a" .aar)
    echo "$d" >> "$2.order"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
      if [ -d "$d/res" ]; then fix_res "$d/res"; fi
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi
    done
  done
}
rm -f "$T/aars.order" "$T/aars-test.order"
unpack "$T/aars.txt" "$T/aars" "$T/classes"
unpack "$T/aars-test.txt" "$T/aars-test" "$T/test-classes"

# 2. aapt: the app's res first (first -S wins), then the AARs in Maven's resolution order
rm -rf "$OUT/res"; mkdir -p "$OUT/res"
if [ -d "$BASE/src/main/res" ]; then cp -r "$BASE/src/main/res/." "$OUT/res/"; fix_res "$OUT/res"; fi
res=(-S "$OUT/res"); assets=(); pkgs=()
if [ -d "$BASE/src/main/assets" ]; then assets+=(-A "$BASE/src/main/assets"); fi
while read -r d; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  # a library whose R.txt lists symbols reads them from its own R class
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < "$T/aars.order"
rm -rf "$GEN"; mkdir -p "$GEN"
# several -S: the first one wins, the others are overlays; --auto-add-overlay lets them add resources
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" "${res[@]}" "${assets[@]}" \
  -J "$GEN" -F "$OUT/resources.ap_"
# Library code reads its own R (androidx.appcompat.R$attr...) with getstatic at run time. Rather
# than one full copy of R per library (aapt --extra-packages: ~46k lines each, 80 MB of Java),
# each library's R class extends the app's: the JVM resolves static fields through superclasses.
APP_R=$GEN/${PKG//.//}/R.java
sed -i 's/^    public static final class \([a-z]*\) {/    public static class \1 {/' "$APP_R"
types=$(sed -n 's/^    public static class \([a-z]*\) {.*/\1/p' "$APP_R")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$PKG" ] && continue
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

# 3. Robolectric 4.18.1 reads exactly these three keys (DefaultManifestFactory)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
