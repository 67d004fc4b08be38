#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin into something javac/Robolectric can use:
#  - classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test-only AARs -> target/test-classes
#  - one aapt run over app res + every AAR's res -> R.java for mivovel.simsimari and every library package,
#    plus target/resources.ap_ (the resource apk Robolectric loads)
# usage: android-res.sh <project.build.directory> <framework-res.apk>
set -euo pipefail
T=${1:-target}; FW=${2:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
RES=(); PKGS=()
explode() { # $1 = aar file, $2 = classes output dir
  local d="${1%.aar}"
  rm -rf "$d"; mkdir -p "$d" "$2"
  unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  # library code reads <its package>.R (resources of itself and of its deps): aapt's --extra-packages
  # writes an R.java with ALL ids for each such package
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AAPT2 shorthand that the old aapt rejects ("Found tag id where item is expected")
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
for a in "$T"/aar/main/*.aar; do explode "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do [ -f "$a" ] && explode "$a" "$T/test-classes"; done
GEN="$T/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$EXTRA" \
  "${ASSETS[@]}" -F "$T/resources.ap_"
