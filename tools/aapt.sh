#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars, puts their classes on the class
# paths, links the app's and the AARs' resources with Debian's aapt into R.java and a resource apk,
# and writes the test config through which Robolectric finds them.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/aars/x" "$t/android" "$t/generated-sources/r" \
         "$t/generated-test-resources/android/com/android/tools"

unpack() { # aar, classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir="$t/aars/x/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
    # aapt (v1) wants <item type="id"> where aapt2 takes <id>
    [ -d "$dir/res" ] && find "$dir/res" -path '*values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
    touch "$dir/.done"
  fi
  echo "$dir"
}

res=(); pkgs=()
rm -rf "$t/android/assets"; mkdir -p "$t/android/assets"
for aar in "$t"/aars/main/*.aar; do
  dir=$(unpack "$aar" "$t/classes")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/android/assets/"
  pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
for aar in "$t"/aars/test/*.aar; do
  [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes" >/dev/null
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/android/assets/"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$t/android/assets" -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/android/resources.ap_" --extra-packages "$extra"

cat > "$t/generated-test-resources/android/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$t/android/assets
android_custom_package=pea.nocrop.squarepic.dp
PROPS
