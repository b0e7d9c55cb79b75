#!/usr/bin/env bash
# Links the manifest and resources into target/app.ap_ with Debian's aapt, each pinned to its id in R.java.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/res
rm -rf $gen target/node_modules && mkdir -p $gen/values target/npm
awk '/static final class/ {t = $5} /static int/ {sub(/;/, ""); print t, $4, $6}' src/main/java/ng/zuno/app/R.java >target/ids
awk 'BEGIN {print "<resources>"} {n = $2; if ($1 == "style") gsub(/_/, ".", n)
  printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, n, $3} END {print "</resources>"}' target/ids >$gen/values/public.xml
for p in @expo/vector-icons@15.1.1 @expo-google-fonts/material-symbols@0.4.56 expo-router@59.0.1; do
  d=target/node_modules/${p%@*}
  mkdir -p $d && tar xzf target/npm/$(npm pack -q --pack-destination target/npm $p) -C $d --strip-components=1
done
# An asset's R name is its path from node_modules, lower-cased, '/' as '_', other characters dropped.
find target/node_modules -type f | awk -v gen=$gen 'NR == FNR {type[$2] = $1; next}
  {n = substr($0, 8); ext = n; sub(/.*\./, "", ext); sub(/\.[^.\/]*$/, "", n)
   n = tolower(n); gsub(/\//, "_", n); gsub(/[^a-z0-9_]/, "", n)
   if (n in type) print $0, gen "/" type[n] "/" n "." ext}' target/ids - |
while read -r from to; do mkdir -p ${to%/*} && cp $from $to; done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S $gen -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_
