#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml from the app's R.java: every resource that
res/ defines is pinned to the id R.java gives it, so R.x.y and getIdentifier("y", "x", ...) agree.
Ids used as @+id in res/ are declared in ids.xml first, since aapt pins only declared ids."""
import os, re

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, 'src/main/res')
r_java = os.path.join(root, 'src/main/java/com/tortatix/mini/dod/ldad/R.java')

ids = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+);', line)
    if m and kind:
        ids[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
              'integer': 'integer', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'attr': 'attr', 'drawable': 'drawable'}
defined, used_ids = set(), set()
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        text = open(path, encoding='utf-8', errors='replace').read() if name.endswith('.xml') else ''
        used_ids.update(re.findall(r'"@\+id/(\w+)"', text))
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
        elif name not in ('public.xml', 'ids.xml'):
            for tag, typ, rname in re.findall(r'<(\w[\w-]*)\s+(?:type="(\w+)"\s+)?name="([\w.]+)"', text):
                if tag in VALUE_TAGS or tag == 'item' and typ:
                    defined.add((typ or VALUE_TAGS[tag], rname))
                    if tag == 'item' and typ == 'id':
                        used_ids.discard(rname)

id_names = sorted(n for n in used_ids if ('id', n) in ids)
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/public_xml.py -->\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in id_names)
    out.write('</resources>\n')
defined.update(('id', n) for n in id_names)

# resources R.java does not list (found by getIdentifier only) keep the ids aapt gives them
defined = {d for d in defined if (d[0], d[1].replace('.', '_')) in ids}
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/public_xml.py -->\n<resources>\n')
    for kind, name in sorted(defined, key=lambda d: ids[(d[0], d[1].replace('.', '_'))]):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[(kind, name.replace('.', '_'))]))
    out.write('</resources>\n')
