#!/bin/bash
# Called by exec-maven-plugin in generate-sources: android.sh <target dir> <framework-res.apk>
# 1. unpack target/aars/{main,test}/*.aar
# 2. explode each classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test)
# 3. aapt: app res + every library res -> target/android/resources.ap_ (binary, read by Robolectric)
#    and R.java for every library package -> target/generated-sources/r (the app's own R.java is in src)
set -euo pipefail
target=$1; framework=$2
# x <archive> <dest>: unzip when present (fast), else the JDK's jar tool
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
cd "$(dirname "$0")/../.."
res=(-S src/main/res)
pkgs=()
for kind in main test; do
  classes=$target/classes; [ $kind = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      x "$aar" "$dir"
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$j" ] && x "$j" "$classes"
      done
      rm -rf "$classes/META-INF/MANIFEST.MF"
      # aapt (v1) does not know aapt2's <id name="x"/> shorthand, and Debian's framework-res (API 29)
      # has no android:lStar (API 31), which androidx.core's ColorStateListItem styleable names
      [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
    fi
    # only ApiHelper.java uses Material's view classes, at compile time: their resources, which aapt v1
    # cannot read (<macro>, redefined attrs), stay out
    case $(basename "$dir") in material-1*|constraintlayout-*) continue;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  done
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/android"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/android/resources.ap_"
# the app's R.java stays in src/main/java; its numbers are pinned in res/values/public.xml
rm -f "$target/generated-sources/r/com/zensavio/musicplayer/R.java"
echo "aapt: $(( ${#res[@]} / 2 )) res dirs, ${#pkgs[@]} library packages"
