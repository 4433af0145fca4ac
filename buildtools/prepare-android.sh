#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to $T/aars, puts their
# classes on the class path ($T/classes), makes their resources readable by Debian's aapt (API 29),
# runs aapt for R and the resource APK, and writes the config that Robolectric reads.
set -euo pipefail
T=$1; BASE=$2
FW=/usr/share/android-framework-res/framework-res.apk
stamp=$T/aar-unpacked.stamp
if [ ! -f "$stamp" ] || [ "$BASE/pom.xml" -nt "$stamp" ]; then
  rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes"
  for f in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' || true; done
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<dimen name="([^"]*)">([0-9.]+%)</dimen>}{<item type="dimen" name="$1">$2</item>}g;
        s{"\@id/}{"\@+id/}g if $ARGV =~ m{/layout[^/]*/};
        s{\s*android:lStar="[^"]*"}{}g; s{<attr name="android:lStar"\s*/>}{}g; s{<item name="android:lStar">[^<]*</item>}{}g;
        s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g; s{<attr format="[^"]*" (name="android:[^"]*")}{<attr $1}g;'
      # inline material's <macro> definitions
      macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$d/res" || true)
      if [ -n "$macros" ]; then
        find "$d/res" -name '*.xml' -print0 | MACROS="$macros" xargs -0 -r perl -0pi -e '
          BEGIN { %m = ($ENV{MACROS} =~ m{<macro name="([^"]+)">([^<]*)</macro>}g); }
          s{<macro name="[^"]+">[^<]*</macro>\s*}{}g; s{\@macro/([A-Za-z0-9_]+)}{$m{$1}}g;'
      fi
    fi
  done
  touch "$stamp"
fi
# data binding: plain layouts into $T/res (read by aapt and Robolectric in place of src/main/res), binding classes
python3 "$BASE/buildtools/databinding.py" "$BASE/src/main/res" "$T/res" "$T/generated-sources/databinding"
# aapt: the app's res first, then each AAR's
S=(-S "$T/res"); P=(); A=()
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -d "$d/assets" ] && A+=(-A "$d/assets")   # AAR assets (e.g. libphonenumber's metadata) go into the APK
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2); P+=("$p")
  fi
done
extra=$(printf '%s\n' "${P[@]}" | sort -u | grep -v '^com.velvania.shopper$' | paste -sd: -)
mkdir -p "$T/generated-sources/r" "$BASE/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$BASE/src/main/AndroidManifest.xml" "${S[@]}" \
  -A "$BASE/src/main/assets" "${A[@]}" -I "$FW" -J "$T/generated-sources/r" --custom-package com.velvania.shopper \
  --extra-packages "$extra" -F "$T/resources.ap_"
# android:lStar (API 31) is not in API-29 framework-res, so the styleable lacks it, but androidx.core's colour-state-list
# inflater (used by Material widgets) reads R.styleable.ColorStateListItem_android_lStar: point it at the app lStar.
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 grep -lZ 'ColorStateListItem_lStar = ' \
  | xargs -0 -r perl -pi -e 's{^(\s*public static final int ColorStateListItem_)lStar = (\d+);}{$&\n$1android_lStar = $2;}'
python3 "$BASE/buildtools/trim-r.py" "$T/generated-sources/r" "$T/aar"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$T/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.velvania.shopper
EOT
