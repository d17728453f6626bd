#!/usr/bin/env python3
"""Cuts each library's generated R.java down to the symbols its AAR's R.txt lists (what Android's
own build gives a library), so javac does not compile the app's whole resource table once per
library package. Usage: trim-r.py <generated dir> <package=R.txt>..."""
import re, sys

gen = sys.argv[1]
CLASS = re.compile(r'public static final class (\w+) \{(.*?)\n    \}', re.S)
FIELD = re.compile(r'public static final (int(?:\[\])?) (\w+)\s*=\s*(\{.*?\}|[^;]*);', re.S)
for arg in sys.argv[2:]:
    pkg, rtxt = arg.split('=', 1)
    wanted = set()
    for line in open(rtxt):
        parts = line.split()
        if len(parts) >= 3:
            wanted.add((parts[1], parts[2]))
    path = f"{gen}/{pkg.replace('.', '/')}/R.java"
    src = open(path).read()
    out = [f"package {pkg};\n\npublic final class R {{\n"]
    for kind, body in CLASS.findall(src):
        fields = [f"        public static final {t} {n} = {v.strip()};\n"
                  for t, n, v in FIELD.findall(body) if (kind, n) in wanted]
        if fields:
            out.append(f"    public static final class {kind} {{\n{''.join(fields)}    }}\n")
    out.append("}\n")
    open(path, 'w').write(''.join(out))
