#!/usr/bin/env bash
# Unpacks the AARs (their classes.jar onto target/classes for javac and kotlinc, the test-only ones onto
# target/test-classes), then makes the resource table
# (resources.ap_) and every R class from the app's resources and the AARs' resources with Debian's aapt (v1). aapt v1 can't read three things newer AARs contain, so each AAR's res/ is copied and
# mended first: <id name=".."/> in values, a format on android: attrs, and forward @id/ references in layouts.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
fixed="$target/aar-res"
gen="$target/generated-sources/r"
rm -rf "$fixed" "$gen" "$target/aars" "$target/test-aars"
mkdir -p "$fixed" "$gen" "$target/aars" "$target/test-aars"
unpack() { # aar files, unpack folder, classes folder
  for file in "$1"/*.aar; do
    [ -f "$file" ] || continue
    dir="$2/$(basename "$file" .aar)"
    unzip -q -o "$file" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$3"; fi
    done
  done
}
unpack "$target/aar-files" "$target/aars" "$target/classes"
unpack "$target/aar-test-files" "$target/test-aars" "$target/test-classes"
res_args=()
packages=(com.velrotor.reader com.velrotor.reader.template app de.sollazo.weekliwebwidgets.download)
for aar in "$target"/aars/*/; do
  name="$(basename "$aar")"
  manifest="$aar/AndroidManifest.xml"
  [ -f "$manifest" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$fixed/$name"
  find "$fixed/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$fixed/$name" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$fixed/$name")
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra="$(printf '%s\n' "${packages[@]}" | grep -v '^de.herternerallgemeine.areader$' | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
