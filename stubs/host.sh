#!/bin/bash
# The host's start: builds the project and its class path with Maven (again only when a source changed), then runs
# com.ez.host.Launcher with the --add-opens of the pom's jvm.opens property.
# Use: bash stubs/host.sh load <project> <script>
#      bash stubs/host.sh run forward|backward|sqlbackward|datasetflow <project> [names...]
set -eo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
build="$root/target"
cp="$build/host.classpath"
if [ ! -f "$cp" ] || [ -n "$(find "$root/src/main" "$root/stubs/src" "$root/pom.xml" -newer "$cp" -print -quit)" ]; then
	(cd "$root" && mvn -q -B compile dependency:build-classpath -Dmdep.outputFile="$cp") 2>&1 | sed -e 's/\x1b\[[0-9;]*m//g' -e '/^$/d' >&2
fi
opens="$(sed -n 's:.*<jvm.opens>\(.*\)</jvm.opens>.*:\1:p' "$root/pom.xml")"
exec java $opens -Djava.awt.headless=true -cp "$build/classes:$(cat "$cp")" com.ez.host.Launcher "$@"
