#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar, puts their classes on the class path and
# builds the resources with Debian's aapt: one resource set, one R per package the code imports.
set -e
mkdir -p target/generated-sources/r target/classes
S=''
P='com.lorraren.cmylib:com.lorraren.hc3adevicelib:com.lorraren.mc3adevicelib:com.lorraren.yd3adevicelib:com.lorraren.ut3adevicelib:com.lorraren.pcmbaselib:com.tencent.qcloud.tuikit.tuichat'
for f in target/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    S="$S -S $d/res"
  fi
  P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$P"
