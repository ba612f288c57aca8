#!/bin/sh
set -e
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/lib
cd target
mkdir -p aar classes/com/android/tools
c=../node_modules/@capacitor/android/capacitor/src/main
p=com.getcapacitor.android
for f in lib/*.aar; do
  n=aar/${f#lib/}
  unzip -qo $f -d $n
  cp $n/classes.jar $n.jar
  [ -d $n/libs ] && cp $n/libs/* aar
  [ -d $n/res ] && aapt2 compile --dir $n/res -o $n.zip
  p=$p:$(grep -Po 'package="\K[^"]*' $n/AndroidManifest.xml)
done
aapt2 compile --dir $c/res -o cap.zip
aapt2 compile --dir ../src/main/res -o app.zip
aapt2 link -o app.apk -I lib/android-all-*.jar --manifest ../src/main/AndroidManifest.xml \
  $(printf -- '-R %s ' aar/*.zip cap.zip app.zip) --auto-add-overlay \
  -A ../src/main/assets -A $c/assets --java gen --custom-package com.getcapacitor.android --extra-packages $p
echo android_resource_apk=$PWD/app.apk > classes/com/android/tools/test_config.properties
javac -d classes -cp "lib/*:aar/*" $(find ../src $c/java gen -name '*.java')
java -cp "classes:lib/*:aar/*" org.junit.runner.JUnitCore ir.galvevel.app.MainActivityTest
