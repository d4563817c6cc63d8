#!/usr/bin/env bash
# Starts the app: the backend stub on the sample data (127.0.0.1:80, so run as root), then the
# app booted in Robolectric (tools/start/AppStart.java). Prints the screen that opened.
set -e
cd "$(dirname "$0")/.."
python3 stubs/backend/server.py stubs/backend/sample-data.json --port 80 &
backend=$!
trap 'kill $backend' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E "^(Opened|Rendered)|ERROR|FAIL" || true
