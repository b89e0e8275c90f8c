#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that res/ defines, with the id the
given R classes give its name, so that aapt's table matches R.java. Run after adding resources."""
import os, re, sys, xml.etree.ElementTree as ET

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
ids = {}
for r in ('src/main/java/com/evrinia/funny/R.java', 'src/main/java/com/lib/quamelia/R.java'):
    kind = None
    for line in open(os.path.join(root, r), encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)=(0x[0-9a-f]+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = m.group(2)

defined = set()
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
            continue
        if f == 'public.xml':
            continue
        for e in ET.parse(os.path.join(res, d, f)).getroot():
            t = e.get('type') if e.tag == 'item' else e.tag
            t = {'string-array': 'array', 'integer-array': 'array'}.get(t, t)
            if t == 'declare-styleable':
                defined.update(('attr', a.get('name')) for a in e if a.get('format') or len(a))
                continue
            defined.add((t, e.get('name')))

missing = [d for d in defined if (d[0], d[1].replace('.', '_')) not in ids]
if missing:
    sys.exit('not in R.java: %s' % sorted(missing))
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(defined):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, ids[(t, n.replace('.', '_'))]))
    out.write('</resources>\n')
