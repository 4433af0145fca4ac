#!/usr/bin/env python3
"""Trims each library's R.java that aapt wrote (aapt gives every extra package the whole resource table) to the
symbols of that library's R.txt, and drops the comments; the app's own R keeps every symbol. Args: R source dir, AAR dir."""
import os, re, sys

gen, aars = sys.argv[1], sys.argv[2]
symbols = {}
for d in os.listdir(aars):
    rtxt, man = os.path.join(aars, d, 'R.txt'), os.path.join(aars, d, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.getsize(rtxt) and os.path.isfile(man)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
    keep = symbols.setdefault(pkg, set())
    for line in open(rtxt, encoding='utf-8'):
        parts = line.split()
        if len(parts) >= 3:
            keep.add((parts[1], parts[2]))

block = re.compile(r'public static final class (\w+) \{(.*?)\n    \}', re.S)
entry = re.compile(r'public static final int(\[\])? (\w+)\s*=\s*(\{.*?\}|[^;]+);', re.S)
symbols['com.velvania.shopper'] = None
for pkg, keep in symbols.items():
    path = os.path.join(gen, *pkg.split('.'), 'R.java')
    if not os.path.isfile(path):
        continue
    src = open(path, encoding='utf-8').read()
    out = ['package %s;\n\npublic final class R {' % pkg]
    for kind, body in block.findall(src):
        kept = ['        public static final int%s %s = %s;' % (arr, name, ' '.join(value.split()))
                for arr, name, value in entry.findall(body) if keep is None or (kind, name) in keep]
        if kept:
            out.append('    public static final class %s {\n%s\n    }' % (kind, '\n'.join(kept)))
    out.append('}\n')
    open(path, 'w', encoding='utf-8').write('\n'.join(out))
