#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in servers and takes the given steps,
# writing a screenshot after each to target/start/. Example:
#   ./start.sh wait:3000 DPAD_DOWN DPAD_CENTER "type:http://127.0.0.1:18080" BACK
set -euo pipefail
cd "$(dirname "$0")"
IFS="|"
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$*"
