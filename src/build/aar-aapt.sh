#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Input: AARs copied by maven-dependency-plugin
# to target/aar/main (compile+runtime) and target/aar/test (all scopes). Output: AAR classes in
# target/classes (test-only AARs: target/test-classes), R.java for the app and each AAR package
# in target/generated-sources/r, and the binary resource APK target/resources.ap_.
set -euo pipefail
T=target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
packages=()
unpack() { # $1 = .aar file, $2 = directory its classes go to
  local d="$T/aar/x/$(basename "$1" .aar)"
  unzip -qq -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
  done
  [ "$2" = "$T/classes" ] || return 0
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  # its code reads <package>.R when R.txt lists symbols, even with no res/ of its own
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
}
for a in "$T"/aar/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)" \
  -F "$T/resources.ap_"
