#!/usr/bin/env bash
# Starts the app as this machine can host it: the local servers, then the app under Robolectric
# (src/test/java/com/lanmeno/kidsvideo/StartApp.java), then stops the servers.
set -euo pipefail
cd "$(dirname "$0")"
trap 'stubs/server/stop.sh' EXIT
export SERVER_URL=$(stubs/server/start.sh)
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode
