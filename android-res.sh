#!/bin/sh
# Run by exec-maven-plugin in generate-sources, from the project's base directory.
# Needs Debian's aapt + android-framework-res, unzip, and the JDK's javac/keytool on PATH.
# $1: the app's extra R packages, colon-separated (the manifest package gets its R anyway).
set -eu
T=target C=target/aar-classes
rm -rf $T/aar $T/r $C
mkdir -p $T/aar $T/r $C $T/classes
S="" A="" P="${1:-}"
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $C; fi
  done
  case $d in */com.android.support.*|*/android.arch.*) continue;; esac  # classes only (for Glide 3)
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi  # aapt v1 lacks aapt2's <id name=".."/> shorthand:
  find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/; s#</id>#</item>#' {} +
  if [ -d "$d/assets" ]; then A="$A -A $d/assets"; fi
  if [ -s "$d/R.txt" ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
# R.java for the app + extra + library packages, and the resource apk (res + assets) Robolectric loads
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets $A -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/r --extra-packages "${P#:}" -F $T/app.ap_
javac --release 8 -nowarn -d $C $(find $T/r -name R.java)
# kotlinc reads $C (see pom); javac and surefire read target/classes
cp -R $C/. $T/classes/
rm -rf $T/aar-files  # so that copy-dependencies leaves no stale .aar next time
# TLS key of the ticket API stand-in (stubs/), trusted by the test JVM
if [ ! -f $T/test-tls.p12 ]; then
  keytool -genkeypair -keystore $T/test-tls.p12 -storetype PKCS12 -storepass changeit -alias api \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api-demo.ticketing.example \
    -ext SAN=dns:api-demo.ticketing.example,dns:api-prod.ticketing.example,dns:localhost 2>/dev/null
fi
