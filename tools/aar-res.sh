#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# written the AAR lists. It
#  1. unpacks every AAR; classes.jar (+ libs/*.jar) of compile/runtime AARs go into target/classes,
#     of test-only AARs (androidx.test:monitor, ...) into target/test-classes, so that kotlinc,
#     javac and surefire see them without Maven knowing about AARs;
#     SmartRefreshLayout 2.x's classes are then moved from the support library to AndroidX
#     (tools/Jetify.java);
#  2. runs aapt once over src/main/res + every AAR's res/ to make R.java (app package, the extra
#     packages and each library's package) and the resources APK that Robolectric loads;
#  3. writes the manifest with the package's version, and com.dalnolix.BuildConfig beside R.java
#     (from the BUILD_TYPE, FLAVOR, VERSION_CODE, VERSION_NAME and WX_APP_ID variables that the pom passes);
#  4. writes com/android/tools/test_config.properties into target/test-classes.
# Usage: aar-res.sh <project basedir> <build dir> <app package> <extra packages, colon-separated>
set -euo pipefail
BASE=$1 T=$2 PKG=$3 EXTRA=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  if [ "$(id -u)" = 0 ]; then sh "$BASE/tools/install-aapt.sh"
  else echo "aar-res.sh: aapt, $FW or unzip missing; run as root: sh tools/install-aapt.sh" >&2; exit 1; fi
fi

W=$T/aar                       # work dir; main.cp / test.cp come from dependency:build-classpath
RDIR=$T/generated-sources/r
mkdir -p "$W/x" "$T/classes" "$T/test-classes/com/android/tools" "$RDIR"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
MAIN=$(list "$W/main.cp")
TESTONLY=$(comm -13 <(list "$W/main.cp" | sort) <(list "$W/test.cp" | sort))

xdir() { # .../<group>/<artifact>/<version>/<artifact>-<version>.aar -> $W/x/<last group part>-<file>
  echo "$W/x/$(basename "$(dirname "$(dirname "$(dirname "$1")")")")-$(basename "$1" .aar)"
}
unpack() { # aar, classes destination
  local aar=$1 dest=$2 d
  d=$(xdir "$aar")
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    # AAPT2-only syntax that aapt v1 rejects: <id name="x"/> ("Found tag id where item is
    # expected") and a format on a framework attr inside declare-styleable ("Attribute
    # android:alpha has already been defined")
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
        -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' \
        -e '/<attr name="android:lStar"/d' -e '/<item name="android:lStar">/d' {} +
      # android:lStar (API 31) is unknown to the API-29 framework-res: drop the attributes using it
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#[[:space:]]android:lStar="[^"]*"##g' {} +
      # aapt v1 fails on a forward reference @id/x to an id created later by @+id/x
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  rm -rf "$dest/META-INF/MANIFEST.MF" "$dest/META-INF/versions" "$dest/module-info.class"
  return 0
}

SARGS=(-S "$BASE/src/main/res")
CAND=()
: > "$W/bytecode.bin"
for aar in $MAIN; do
  unpack "$aar" "$T/classes"
  d=$(xdir "$aar")
  # the pre-AndroidX support library (under SmartRefreshLayout 2.x) defines the same attributes as
  # androidx.core in other formats: its classes come in, its resources don't (its R has androidx's)
  case "$aar" in */com/android/support/*) ;; *)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then SARGS+=(-S "$d/res"); fi ;;
  esac
  [ -s "$d/R.txt" ] && CAND+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -p "$j" '*.class' >> "$W/bytecode.bin"; done
done
# R classes: the app package, the extra packages given, and each library package (of an AAR with
# resources) that some library bytecode names as <package>/R$...; aapt gives them all the same content
PKGS=$EXTRA
for p in "${CAND[@]}"; do
  if grep -qaF "${p//.//}/R\$" "$W/bytecode.bin"; then PKGS=$PKGS${PKGS:+:}$p; fi
done
rm -f "$W/bytecode.bin"
for aar in $TESTONLY; do unpack "$aar" "$T/test-classes"; done
# SmartRefreshLayout 2.x (io.github.scwang90) is built on the pre-AndroidX support library, whose
# ViewPager and v7 RecyclerView no registry here serves: point its classes at the AndroidX names
if [ -d "$T/classes/com/scwang/smart" ]; then java "$BASE/tools/Jetify.java" "$T/classes/com/scwang/smart"; fi

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$RDIR"; mkdir -p "$RDIR"
# the package's version (what AppUtils reads) from the pom's properties, as BuildConfig's below
sed 's#^\(\s*\)package="'"$PKG"'"#&\n\1android:versionCode="'"${VERSION_CODE:-1}"'"\n\1android:versionName="'"${VERSION_NAME:-1.0}"'"#' \
  "$BASE/src/main/AndroidManifest.xml" > "$W/AndroidManifest.xml"
set -x
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$W/AndroidManifest.xml" \
  -I "$FW" \
  "${SARGS[@]}" \
  "${ASSETS[@]}" \
  -J "$RDIR" \
  --custom-package "$PKG" \
  --extra-packages "$PKGS" \
  -F "$W/resources.ap_"
{ set +x; } 2>/dev/null

cat > "$RDIR/com/dalnolix/BuildConfig.java" <<EOF
package com.dalnolix;

public final class BuildConfig {
  public static final boolean DEBUG = $([ "${BUILD_TYPE:-release}" = debug ] && echo true || echo false);
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "${BUILD_TYPE:-release}";
  public static final String FLAVOR = "${FLAVOR:-dalnolix}";
  public static final int VERSION_CODE = ${VERSION_CODE:-1};
  public static final String VERSION_NAME = "${VERSION_NAME:-1.0}";
  public static final String WX_APP_ID = "${WX_APP_ID:-}";
}
EOF

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$W/AndroidManifest.xml
android_resource_apk=$W/resources.ap_
android_custom_package=$PKG
EOF
echo "aar-res.sh: $(echo "$MAIN" | wc -l) main AARs, $(echo "$TESTONLY" | sed '/^$/d' | wc -l) test AARs, R for ${PKG}:${PKGS}"
