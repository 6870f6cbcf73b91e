#!/bin/bash
# Starts the program: builds it, then runs the launcher Activity Client under Robolectric with the
# stand-in server and engine of stubs/, reading the game's UniSDK calls from standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
    -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" com.netease.party.ClientConsole
