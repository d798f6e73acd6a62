#!/usr/bin/env bash
# Build step run by the pom (generate-sources): javac can't read an .aar, so each AAR that
# maven-dependency-plugin copied is unzipped and its classes put where compile (main AARs) and
# tests (test-only AARs) see them; one aapt run then makes R and the resource apk (app.ap_),
# which Robolectric finds through com/android/tools/test_config.properties.
# Usage: aars.sh <basedir> <target dir> <framework-res.apk>
set -e
base=$1 framework=$3
cd "$2"
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=() pkgs=com.app.spacenewstrishul
for scope in main test; do
  for aar in aars/$scope/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    out=classes; [ $scope = test ] && out=test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*'
    if [ $scope = main ] && [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -F app.ap_ -J generated-sources/r --extra-packages "$pkgs"
echo "android_resource_apk=$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
