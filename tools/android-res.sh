#!/usr/bin/env bash
# Makes R.java and the resource package (resources.ap_) with Debian's aapt, and puts the classes
# of every AAR on the class path. Arguments: target dir, framework-res.apk, extra R packages (a:b).
set -euo pipefail
target="$1"; fw="$2"; extra="${3:-}"
base="$(cd "$(dirname "$0")/.." && pwd)"
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
    echo "aapt or $fw missing: apt-get update && apt-get install -y aapt android-framework-res" >&2
    exit 1
fi
res_args=()
pkgs=()
for scope in main test; do
    mkdir -p "$target/aar/$scope" "$target/classes" "$target/test-classes"
    for aar in "$target/aar-files/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        name="$(basename "$aar" .aar)"
        dir="$target/aar/$scope/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$aar")
            # Old aapt reads neither <id name=""/> in values nor a format on android: attributes.
            if [ -d "$dir/res" ]; then
                find "$dir/res" -name '*.xml' -path '*values*' -exec sed -E -i \
                    's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#(<attr )format="[^"]*" (name="android:)#\1\2#g' {} +
                # nor a forward reference to an id without "+" in a layout.
                find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
            fi
        fi
        out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
        for jarfile in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jarfile" ] && (cd "$out" && jar xf "$jarfile")
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
            res_args+=(-S "$dir/res")
            pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
            [ -n "$pkg" ] && pkgs+=("$pkg")
        elif [ "$scope" = main ] && [ -d "$dir/res" ]; then
            res_args+=(-S "$dir/res")
        fi
    done
done
[ -n "$extra" ] && pkgs+=("$extra")
extra_pkgs="$(IFS=:; echo "${pkgs[*]}")"
mkdir -p "$target/generated-sources/r"
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" -S "$base/src/main/res" \
    "${asset_args[@]}" "${res_args[@]}" ${extra_pkgs:+--extra-packages "$extra_pkgs"}
