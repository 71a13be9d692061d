#!/usr/bin/env bash
# Compiles the whole tree (of tools/compile-excludes.txt only the files that are out for good stay out) and
# prints the count of Kotlin errors per folder. Never fails.
# Usage: tools/whole-tree.sh [depth] [folder-prefix]   (errors: app/target/whole/errors.log)
cd "$(dirname "$0")/.."
depth=${1:-6}; prefix=${2:-}
mkdir -p app/target/whole
# the sections of the exclude list headed "Out for good"
awk '/^# Out /{good = /^# Out for good/} good' tools/compile-excludes.txt > app/target/whole/excludes.txt
mvn -B -o -pl app -am -Pwhole-tree -Dexcludes.file="$PWD/app/target/whole/excludes.txt" \
    -Dkotlin.compiler.daemon=false compile > app/target/whole/build.log 2>&1
grep -E '^\[ERROR\] file:' app/target/whole/build.log | sed 's|file://.*/src-main/||' | sort -u > app/target/whole/errors.log
grep -m1 -A3 'aapt failed' app/target/whole/build.log
python3 - "$depth" "$prefix" <<'PY'
import re, sys, collections
depth, prefix = int(sys.argv[1]), sys.argv[2]
counts = collections.Counter()
for line in open("app/target/whole/errors.log"):
    m = re.match(r"\[ERROR\] (\S+?):\d+:\d+ ", line)
    if m and m.group(1).startswith(prefix):
        counts["/".join(m.group(1).split("/")[:-1][:depth])] += 1
for folder, n in sorted(counts.items()):
    print(f"{n:7d}  {folder}")
print(f"{sum(counts.values()):7d}  total")
PY
