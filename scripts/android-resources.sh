#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that Maven lists
# but puts on no class path, extracts their classes, and runs Debian's aapt to make R.java for the
# app and for each AAR with resources, and the resources apk that Robolectric loads.
# Arguments: target dir, compile-scope AARs, test-scope AARs (both ':'-separated), framework-res.apk.
set -euo pipefail
target=$1 main_aars=$2 test_aars=$3 framework=$4
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aars gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=() packages=() n=0
unpack() { # $1 the AAR, $2 where its classes go
  n=$((n + 1))
  local dir=$work/$n
  unzip -q -o "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
}

IFS=: read -r -a mains <<< "$main_aars"
for aar in "${mains[@]}"; do
  unpack "$aar" "$target/classes"
  dir=$work/$n
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

IFS=: read -r -a tests <<< "$test_aars"
for aar in "${tests[@]}"; do
  case ":$main_aars:" in *":$aar:"*) continue ;; esac
  unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.apk" --extra-packages "$extra"

echo "android_resource_apk=$target/resources.apk" > "$target/test-classes/com/android/tools/test_config.properties"
