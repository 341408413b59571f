#!/bin/sh
# Stand-in for IBM's ISTOOL command line: runs iis.IsTool, compiled with the stubs into target/classes.
exec java -cp "$(dirname "$0")/../../../../../target/classes" iis.IsTool "$@"
