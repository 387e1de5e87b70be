#!/usr/bin/env bash
# Unpacks the AAR dependencies into target/classes and links their resources and the app's
# (src/main/res) with Debian's aapt2 into target/resources.ap_ and R.java for every package.
set -euo pipefail
cd "$(dirname "$0")/../target"
A2=/usr/lib/android-sdk/build-tools/debian/aapt2
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf aarx flat generated-sources/r && mkdir -p aarx flat generated-sources/r classes test-classes/com/android/tools
for f in aar/*.aar; do d=aarx/$(basename "$f" .aar); mkdir -p "$d"; (cd "$d" && jar xf "../../$f" classes.jar AndroidManifest.xml res 2>/dev/null || true)
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar" && rm -f META-INF/MANIFEST.MF)
done
# framework-res here is API 29: drop the API 31 attribute that androidx.core declares
sed -i '/android:lStar/d' aarx/core/res/values/values.xml
pk=""
for d in aarx/*; do
  [ -d "$d/res" ] && "$A2" compile --dir "$d/res" -o "flat/$(basename "$d").zip"
  pk="$pk:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
[ -d ../src/main/res ] && "$A2" compile --dir ../src/main/res -o flat/app.zip
"$A2" link -o resources.ap_ -I "$FW" --manifest ../src/main/AndroidManifest.xml --java generated-sources/r \
  --auto-add-overlay --extra-packages "${pk#:}" $(for f in flat/*.zip; do echo "-R $f"; done)
cat > test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$(cd ..; pwd)/src/main/AndroidManifest.xml
P
