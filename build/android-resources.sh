#!/usr/bin/env bash
# Build step run by maven-antrun-plugin (generate-sources): unpacks the AAR libraries, puts their classes on the
# class path, makes their resources readable by Debian's aapt1, then makes R (for the app, com.tortarex.filtersdk and
# every library package whose code reads its own R) and the resource apk that Robolectric loads.
# Arguments: build directory, framework-res.apk, the AAR files separated by |.
set -euo pipefail
target=$1 framework=$2 aars=$3
root=$(pwd)
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S "$root/src/main/res")
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    res_args+=(-S "$dir/res")
  fi
done <<< "${aars//|/$'\n'}"
packages=androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget
packages+=:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime
packages+=:androidx.lifecycle.viewmodel:androidx.media:androidx.recyclerview:androidx.savedstate
packages+=:androidx.swiperefreshlayout:androidx.transition:androidx.viewpager2:com.google.android.material
packages+=:com.google.android.exoplayer2.ui:com.google.android.gms.common:com.otaliastudios.cameraview
packages+=:com.bumptech.glide:com.facebook.drawee:com.facebook.shimmer:jp.co.cyberagent.android.gpuimage
packages+=:com.tortarex.filtersdk
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tortarex.crazyBaba
PROPS
