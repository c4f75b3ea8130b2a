#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# into $T/aars/main/ (compile/runtime scope) and $T/aars/test/ (test-only scope).
#  (a) each AAR's classes.jar (+ libs/*.jar) is unzipped into target/classes (test-only: target/test-classes)
#  (b) aapt compiles src/main/res + every AAR's res/ (and src/main/assets) into resources.ap_ and
#      R.java for the app package, the SDK's own R packages and every AAR package with resources
#  (c) com/android/tools/test_config.properties tells Robolectric where the manifest and the apk are
set -euo pipefail
T=$1                                   # ${project.build.directory}, absolute
B=$PWD                                 # ${project.basedir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg src/main/AndroidManifest.xml)
OWN_PKGS=(com.prinoren.core com.prinoren.core.ui com.prinoren.ui com.fenrelia.unitylibs)

mkdir -p "$T"

for aar in "$T"/aars/*/*.aar; do rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"; done

# (a)
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out"
  for jar in "$T"/aars/$scope/*/classes.jar "$T"/aars/$scope/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
done

# (b)
RES=(-S src/main/res) PKGS=("${OWN_PKGS[@]}") ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)   # Robolectric 4.18.1 reads no assets key
for aar in "$T"/aars/main/*/; do
  [ -d "$aar/res" ] && RES+=(-S "$aar/res")
  [ -s "$aar/R.txt" ] && PKGS+=("$(pkg "$aar/AndroidManifest.xml")")
done
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_"

# (c)
P=$T/generated-test-resources/aapt/com/android/tools
mkdir -p "$P"
cat > "$P/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
