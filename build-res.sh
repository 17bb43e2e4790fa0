#!/usr/bin/env bash
# Build step (exec-maven-plugin, process-sources): unpacks the AARs that Maven copied to target/aar, puts
# their classes in target/classes, and runs Debian's aapt over the app's and their resources. It makes R
# (target/gen) and target/exapp.apk, the resources Robolectric loads.
set -e
cd "$(dirname "$0")"
rm -rf target/aar-x
mkdir -p target/classes target/gen target/aar-x
res=()
pkgs=()
for aar in target/aar/*.aar; do
  dir=target/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  if [ -d "$dir/res" ]; then
    # aapt v1 doesn't take <id name=...>
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m -J target/gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -F target/exapp.apk
