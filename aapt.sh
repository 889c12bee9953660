#!/bin/bash
# Resource step of the build (Maven runs it in generate-sources): lays the classes of each AAR
# from target/aar into target/classes, links src/main/res with the AARs' resources into
# target/resources.ap_, writes R.java for the app and every library package, and tells
# Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")"
T=target; A=$T/aar; G=$T/generated-sources/r
mkdir -p $G $T/classes $T/test-classes/com/android/tools
S=(); P=()
for f in $A/*.aar; do
  d=${f%.aar}; mkdir -p $d; (cd $d && unzip -qo ../$(basename $f) classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  if [ -d $d/res ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $G --extra-packages $(IFS=:; echo "${P[*]}") -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zallevex.cattle_manager
P
