#!/usr/bin/env bash
# Packages the app's resources with Debian's aapt v1 (API 29 framework-res) for Robolectric:
# unpacks the AARs that maven-dependency-plugin copied to $T/aars, puts their classes into
# $T/classes, generates the R classes of the library packages and writes test_config.properties.
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
A=$T/aar
rm -rf "$A" "$T/generated-sources/r" "$T/aapt-ids"
mkdir -p "$A" "$T/generated-sources/r" "$T/aapt-ids/values" "$T/classes" "$T/test-classes/com/android/tools"
res_args=() packages=()
for f in "$T"/aars/*.aar; do
  d=$A/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    # aapt v1 knows neither <id name="x"/> in values nor format= on android: attrs in styleables.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# aapt v1 fails on forward @id references and on public.xml pins of ids only layouts declare:
# declare every @+id up front.
{
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$A"/*/res | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/aapt-ids/values/ids.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -S "$T/aapt-ids" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The first commit's R.java is the app's R; res/values/public.xml pins its ids.
rm -f "$T/generated-sources/r/com/pelnevio/eaconverter/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.pelnevio.eaconverter
PROPS
