#!/usr/bin/env bash
# Developer check that does not touch target/classes: makes R with aapt into a temporary folder and
# compiles every main source with javac there, printing the errors. Run `mvn -q generate-sources`
# once first (it copies and unpacks the AARs).
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
res=()
pkgs=()
for dir in target/aar-res/com.android.support.*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$tmp/r" "$tmp/out"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$tmp/r" || { echo "aapt failed"; exit 1; }
cp=$(cat target/cp.txt):target/aar-classes
find src/main/java stubs/libs "$tmp/r" -name '*.java' > "$tmp/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 5000 -proc:none -d "$tmp/out" -cp "$cp" @"$tmp/files" 2>&1 | grep -E '^(src|stubs)/|error' | grep -v '^Note' 
echo "files: $(wc -l < "$tmp/files")"
