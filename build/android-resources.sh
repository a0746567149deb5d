#!/bin/bash
# The Android build steps that Maven has no plugin for, run by maven-antrun-plugin after it has
# copied the AARs to target/aar: unpacks them and puts their classes on the class path, compiles
# src/main/res with Debian's aapt into R and a resource package for Robolectric, and gives each
# AAR an R of its own package whose classes extend the app's.
set -euo pipefail
target=$1
framework=$2
base=$(dirname "$target")
classes=$target/classes
gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$classes" "$gen" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA'; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read three forms that newer AARs use
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then res_args+=(-A "$dir/assets"); fi
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
unzip -qo "$target/glide-androidx.jar" -d "$classes" -x 'META-INF/*'

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -J "$gen" -F "$target/resources.ap_"

app_r=$gen/com/garneno/app/R.java
sed -i 's/public static final class/public static class/' "$app_r"
inner=$(sed -n -E 's/^    public static class ([a-z]+) \{/\1/p' "$app_r")
for package in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$package" = com.garneno.app ] && continue
    dir=$gen/${package//.//}
    mkdir -p "$dir"
    {
        echo "package $package;"
        echo "public final class R {"
        for name in $inner; do echo "    public static class $name extends com.garneno.app.R.$name {}"; done
        echo "}"
    } > "$dir/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.garneno.app
PROPS
