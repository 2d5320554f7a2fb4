#!/bin/bash
# Run by Maven (antrun) before compiling: unpacks each AAR into a folder of its own, puts its
# classes.jar on the class path (MAIN_AARS into target/classes, TEST_AARS into target/test-classes)
# and compiles the app's resources with the libraries' into R classes and a resource APK (aapt).
set -e
out=target
rm -rf $out/aar $out/generated-sources/r
mkdir -p $out/aar $out/generated-sources/r $out/classes $out/test-classes
n=0
res=""
unpack() {
    n=$((n + 1))
    d=$out/aar/$n
    unzip -q -o "$2" -d $d
    if [ -f $d/classes.jar ]; then unzip -q -o $d/classes.jar -d "$1" -x 'META-INF/*'; fi
}
for a in $MAIN_AARS; do
    unpack $out/classes "$a"
    if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then res="$res -S $d/res"; fi
done
for a in $TEST_AARS; do unpack $out/test-classes "$a"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    -S src/main/res $res \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -J $out/generated-sources/r -F $out/resources.apk
