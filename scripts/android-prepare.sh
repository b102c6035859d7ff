#!/usr/bin/env bash
# Build step (Maven generate-sources): unpacks the AARs onto the class path, makes R with Debian's aapt,
# writes Robolectric's test_config.properties, and lays out the sources that are in the build.
# Argument: the pom's compile.excludes (paths under src/main/java, shell globs).
set -euo pipefail
shopt -s globstar
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

# 1. sources in the build
src="$t/generated-sources/main"
rm -rf "$src"; mkdir -p "$src"
(cd "$base/src/main/java" && cp -r --parents . "$src")
[ -d "$base/stubs/android" ] && cp -r "$base/stubs/android/." "$src"
set -f
for pat in ${1:-}; do set +f; rm -f "$src"/$pat; set -f; done
set +f

# 2. AARs: classes onto the class path, resources rewritten for aapt v1
res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/aar/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):$d/R.txt")
  fi
done

# 3. R and the resources apk
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rdir="$t/generated-sources/r"
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$rdir" --output-text-symbols "$t" -F "$t/resources.ap_"

# 4. an R class for each AAR package, with the ids aapt gave
for entry in "${pkgs[@]}"; do
  pkg=${entry%%:*}; rtxt=${entry#*:}
  [ "$pkg" = "com.vallenor.library" ] && continue
  out="$rdir/${pkg//.//}/R.java"
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; kind[k] = $1; next }
    { k = $2 " " $3; if (k in val && !(k in seen)) { seen[k] = 1; t[$2] = t[$2] "    public static " kind[k] " " $3 " = " val[k] ";\n" } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (ty in t) print "  public static final class " ty " {\n" t[ty] "  }"
      print "}"
    }' "$t/R.txt" "$rtxt" > "$out"
done

# 5. Robolectric's view of the resources
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.vallenor.library
PROPS
