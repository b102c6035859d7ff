#!/bin/sh
# Stand-in for the church backend: compiles and starts the replacement server.
# Usage: stubs/server/run.sh [port] [dataDir] [pusherPort]   (defaults 8080, stubs/server/data, 6001; run from the project root)
# The Pusher stand-in (PusherServer, ws://127.0.0.1:pusherPort) starts in the same process.
# The class path needs only Moshi, Okio and the Kotlin standard library (all in ~/.m2); CP overrides it.
set -e
M2="${M2_REPO:-$HOME/.m2/repository}"
CP="${CP:-$M2/com/squareup/moshi/moshi/1.15.2/moshi-1.15.2.jar:$M2/com/squareup/okio/okio-jvm/3.7.0/okio-jvm-3.7.0.jar:$M2/org/jetbrains/kotlin/kotlin-stdlib/2.2.21/kotlin-stdlib-2.2.21.jar}"
OUT="${TMPDIR:-/tmp}/vallenor-stub-server"
HERE="$(dirname "$0")"
mkdir -p "$OUT"
javac -d "$OUT" -cp "$CP" $(find "$HERE/src/main/java" -name '*.java')
exec java -Djava.awt.headless=true -cp "$OUT:$CP" com.vallenor.stubs.server.StubServer "${1:-8080}" "${2:-$HERE/data}" "${3:-6001}"
