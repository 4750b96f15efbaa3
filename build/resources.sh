#!/bin/sh
# Packs src/main/res, the manifest and the assets into a resource apk for Robolectric, with every
# resource pinned to the id that the first commit's R.java gives it (R.java is the app's R).
set -e
out=${1:-target}
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/res-gen
mkdir -p "$gen/values" "$out/res-scratch"
rm -f "$gen/values/public.xml"
# androidx.test monitor: Maven can't put an aar on a classpath, so take its classes.jar out.
if [ -f "$out/monitor/monitor.aar" ] && [ ! -f "$out/monitor/classes.jar" ]; then
  (cd "$out/monitor" && jar xf monitor.aar classes.jar)
fi
# 1. Which resources are defined?
aapt package -f -m -J "$out/res-scratch" -M src/main/AndroidManifest.xml -S src/main/res \
  -I "$fw" --auto-add-overlay
# 2. public.xml: each defined resource with the id of R.java.
awk '
  FNR == 1 { file++ }
  /class [a-z]+ *\{/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1); next }
  file == 1 && /static final int [A-Za-z0-9_]+ *= *[0-9]+;/ && type != "styleable" {
    line = $0; sub(/.*static final int /, "", line); sub(/;.*/, "", line); gsub(/ /, "", line)
    split(line, kv, "="); id[type "/" kv[1]] = kv[2]; next }
  file == 2 && /static final int [A-Za-z0-9_]+ *= *0x/ && type != "styleable" {
    line = $0; sub(/.*static final int /, "", line); sub(/;.*/, "", line); gsub(/ /, "", line)
    split(line, kv, "="); k = type "/" kv[1]
    if (k in id) {
      if (type == "id") print "  <item type=\"id\" name=\"" kv[1] "\"/>"
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, kv[1], id[k]
    }
  }
  BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
  END { print "</resources>" }
' src/main/java/com/norveno/cn/R.java "$out/res-scratch/com/norveno/cn/R.java" > "$gen/values/public.xml"
# 3. The resource apk.
aapt package -f -M src/main/AndroidManifest.xml -S "$gen" -S src/main/res -A src/main/assets \
  -I "$fw" --auto-add-overlay -F "$out/resources.ap_"
