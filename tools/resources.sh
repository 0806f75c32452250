#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources), with the build directory as $1 and the project as $2:
# unpacks each AAR that copy-dependencies put under $1/aars/<scope>, adds its classes to
# target/classes (compile scope) or target/test-classes (test scope), then runs Debian's aapt
# over src/main/res and the AARs' res to make R (for the app and the libraries' packages) and
# the resource package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$2
gen=$target/generated-sources/r
out=$target/aars-unpacked
res_args=()
mkdir -p "$gen" "$target/classes" "$target/test-classes" "$out"
for scope in compile runtime test; do
  [ -d "$target/aars/$scope" ] || continue
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    fi
    if [ "$scope" != test ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
    fi
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -J "$gen" -F "$target/resources.ap_" \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belnovex.iphotos.forios11.phonex
PROPS
