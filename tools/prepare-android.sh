#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the viewpagerindicator apklib
# that dependency:copy-dependencies put in target/aars, then has aapt make R and the resource
# package, and writes Robolectric's test config. Usage: prepare-android.sh <project basedir>
set -euo pipefail
cd "$1"
T=target
rm -rf $T/unpacked && mkdir -p $T/unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=() packages=com.plib.framework
for f in $T/aars/*.aar $T/aars/*.apklib; do
  name=$(basename "${f%.*}") dir=$T/unpacked/$name
  unzip -q -o "$f" -d "$dir"
  # Robolectric's own AARs belong on the test class path only.
  dest=$T/classes
  if [[ $name == androidx.test* ]]; then dest=$T/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [[ -f $jar && $jar != */android-support-v4.jar ]]; then
      unzip -q -o "$jar" -d "$dest"
    fi
  done
  if [[ $name == androidx.test* ]]; then continue; fi
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"/AndroidManifest.xml | head -1)
  # AndroidX res clashes with the support library's (fontStyle): their R is made, their res not given.
  if [[ $name != androidx.* && -d $dir/res ]]; then res_args+=(-S "$dir/res"); fi
done
# android-all's LinearLayout has hasDividerBeforeChildAt as protected: widen the apklib's copy.
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  $T/unpacked/com.viewpagerindicator.library-2.4.1/src/com/viewpagerindicator/IcsLinearLayout.java
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$packages" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.calrario.calrario
PROPS
