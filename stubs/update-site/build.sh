#!/bin/bash
# Stand-in for the vendor's update site, which cannot be had: builds a real Update Manager site in a
# folder (site.xml, the feature com.norronia at the given version and its plug-in com.norronia.help at
# that version) from the program's own feature and help bundle, to be served over HTTP on 127.0.0.1
# and named as the Update URL (Edit > Preferences > Software Updates).
# usage: build.sh SITE_FOLDER VERSION      (needs the JDK's jar tool, from JAVA_HOME or the PATH)
set -euo pipefail
site=${1:?site folder}; version=${2:?version}
root=$(cd "$(dirname "$0")/../.." && pwd)
jar=${JAVA_HOME:+$JAVA_HOME/bin/}jar
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT

rm -rf "$site"
mkdir -p "$site/features" "$site/plugins" "$work/feature" "$work/help/META-INF"

# the feature, at the new version, naming the help plug-in at the new version
sed -e "s/^\(<feature .*version=\"\)[^\"]*/\1$version/" \
	-e "/id=\"com.norronia.help\"/s/version=\"[^\"]*\"/version=\"$version\"/" \
	"$root/product/feature/feature.xml" > "$work/feature/feature.xml"
"$jar" cf "$site/features/com.norronia_$version.jar" -C "$work/feature" feature.xml

# the help plug-in at the new version
sed -e "s/^Bundle-Version: .*/Bundle-Version: $version/" "$root/help/META-INF/MANIFEST.MF" > "$work/help/META-INF/MANIFEST.MF"
"$jar" cfm "$site/plugins/com.norronia.help_$version.jar" "$work/help/META-INF/MANIFEST.MF" -C "$root/help/src/main/resources" .

cat > "$site/site.xml" <<SITE
<?xml version="1.0" encoding="UTF-8"?>
<site>
	<feature url="features/com.norronia_$version.jar" id="com.norronia" version="$version"/>
</site>
SITE
