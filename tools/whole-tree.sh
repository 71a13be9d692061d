#!/usr/bin/env bash
# Compiles the whole tree (tools/compile-excludes.txt aside) and prints the count of Kotlin errors per folder.
# Never fails. Usage: tools/whole-tree.sh [depth] [folder-prefix]   (log: app/target/whole/errors.log)
cd "$(dirname "$0")/.."
depth=${1:-6}; prefix=${2:-}
mkdir -p app/target/whole
mvn -B -o -pl app -am -Pwhole-tree -Dkotlin.compiler.daemon=false compile > app/target/whole/build.log 2>&1
grep -E '^\[ERROR\] file:' app/target/whole/build.log | sort -u > app/target/whole/errors.log
python3 - "$depth" "$prefix" <<'PY'
import re, sys, collections
depth, prefix = int(sys.argv[1]), sys.argv[2]
counts = collections.Counter()
for line in open("app/target/whole/errors.log"):
    m = re.search(r"src-main/(\S+?):\d+:\d+ ", line)
    if m and m.group(1).startswith(prefix):
        parts = m.group(1).split("/")[:-1]
        counts["/".join(parts[:depth])] += 1
for folder, n in sorted(counts.items()):
    print(f"{n:7d}  {folder}")
print(f"{sum(counts.values()):7d}  total")
PY
