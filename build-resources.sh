#!/usr/bin/env bash
# Unpacks the Android libraries (aar) that Maven copied into target/aars, puts their classes
# beside the app's (test-scope ones beside the tests'), and makes R and the resource package
# with Debian's aapt. Robolectric finds that package through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aars/unpacked $t/classes $t/test-classes $t/generated-sources/r
res=(); pkgs=()
for scope in main test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for aar in $t/aars/$scope/*.aar; do
    [ $scope = test ] && [ -e "$t/aars/main/$(basename "$aar")" ] && continue
    [ -e "$aar" ] || continue
    d=$t/aars/unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
# The vendor's native libraries are not shipped: build their stand-in (stubs/native) for this machine.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $t/native
for lib in FileLoader lzo; do
  gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o $t/native/lib$lib.so stubs/native/FileLoader.c
done
