#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines and that
src/main/java/com/ixvilin/phone/cleaner/R$<type>.java lists keeps the id given there.
Run from the project root after adding resources."""
import glob, os, re

RDIR = 'src/main/java/com/ixvilin/phone/cleaner'
ids = {}
for f in glob.glob(os.path.join(RDIR, 'R$*.java')):
    rtype = os.path.basename(f)[2:-5]
    for name, value in re.findall(r'int (\w+) = (\d+);', open(f, encoding='utf-8').read()):
        ids[(rtype, name)] = int(value)

defined = set()
for f in glob.glob('src/main/res/*/*'):
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    name = os.path.basename(f).split('.')[0]
    if folder == 'values':
        text = open(f, encoding='utf-8').read()
        for tag, n in re.findall(r'<(string|color|bool|style|dimen|integer|item type="\w+")\s+name="([\w.]+)"', text):
            defined.add((tag.split('"')[1] if tag.startswith('item') else tag, n.replace('.', '_')))
    else:
        defined.add((folder, name))
        if f.endswith('.xml'):
            defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>',
         '    <!-- Written by build/public_ids.py: ids that the code gives as numbers (R$*.java). -->']
for (rtype, name) in sorted(defined & set(ids), key=lambda k: ids[k]):
    if rtype == 'id':  # aapt counts an id as defined for <public> only in a values file
        lines.append('    <item type="id" name="%s" />' % name)
    lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (rtype, name, ids[(rtype, name)]))
lines.append('</resources>')
open('src/main/res/values/public.xml', 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
print(len(lines) - 4, 'ids pinned')
