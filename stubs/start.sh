#!/usr/bin/env bash
# Stand-in of the game for questmod: builds the mod with the stand-in and starts the launcher in run/,
# the game dir. Arguments: <world> <player> <survival|creative> <permission level 0-4>.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p run
cd run
exec java -cp "../target/classes:$(cat ../target/classpath.txt)" launcher.GameLauncher "$@"
