#!/usr/bin/env python3
"""Rewrite AAR res/ folders so Debian's aapt v1 (framework-res.apk, API 29) compiles them.
usage: aapt1-compat.py FRAMEWORK_APK SRC_RES DST_RES [SRC_RES DST_RES ...]
Prints each styleable attr it had to drop as 'Styleable android:attr' (android_res.py re-adds them)."""
import os, re, shutil, subprocess, sys

GREY = '#ff808080'  # placeholder for API 31+ framework colours (@android:color/system_*)
fw, pairs = sys.argv[1], sys.argv[2:]
dump = subprocess.run(['aapt', 'dump', 'resources', fw], capture_output=True, text=True, check=True).stdout
PUB = set(re.findall(r'spec resource 0x\w+ android:(\w+/[\w.]+): flags=0x40000000', dump))
ELEM = r'<%s\b[^>]*?(?:/>|>.*?</%s>)'

def common(s, macros):  # @macro/x -> its value; unknown framework colours -> placeholder
    s = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], s)
    return re.sub(r'@android:color/(\w+)', lambda m: m.group(0) if 'color/' + m.group(1) in PUB else GREY, s)

def keep_item(m):  # style items setting framework attributes API 29 lacks are dropped
    a = re.match(r'<item name="android:(\w+)"', m.group(0))
    return '' if a and 'attr/' + a.group(1) not in PUB else m.group(0)

def values(s, macros, dropped):
    s = re.sub(r'\s*<macro\b.*?</macro>', '', s, flags=re.S)
    s = re.sub(r'<id\b', '<item type="id"', s).replace('</id>', '</item>')
    s = re.sub(r'<dimen (name="\w+")>([^<]*%)</dimen>', r'<item type="dimen" \1 format="fraction">\2</item>', s)
    s = re.sub(ELEM % ('item', 'item'), keep_item, s, flags=re.S)

    def styleable(m):
        seen, out = set(), []
        for a in re.finditer(r'\s*' + ELEM % ('attr', 'attr'), m.group(2), re.S):
            t = a.group(0)
            name = re.search(r'name="([\w:]+)"', t).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith('android:'):
                if 'attr/' + name[8:] not in PUB:
                    dropped.append(m.group(1) + ' ' + name)
                    continue
                t = re.sub(r'\s+format="[^"]*"', '', t)
            out.append(t)
        return m.group(0)[:m.start(2) - m.start(0)] + ''.join(out) + '\n    </declare-styleable>'
    s = re.sub(r'<declare-styleable name="(\w+)"\s*>(.*?)\s*</declare-styleable>', styleable, s, flags=re.S)
    return common(s, macros)

def other(s, macros):  # layouts, colours, drawables ...
    s = re.sub(r'"@id/(?!android:)', '"@+id/', s)
    s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if 'attr/' + m.group(1) in PUB else '', s)
    return common(s, macros)

for src, dst in zip(pairs[::2], pairs[1::2]):
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    files = [os.path.join(d, f) for d, _, fs in os.walk(dst) for f in fs if f.endswith('.xml')]
    text = {f: open(f, encoding='utf-8').read() for f in files}
    macros = dict(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', ''.join(text.values())))
    while any('@macro/' in v for v in macros.values()):
        macros = {k: re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], v) for k, v in macros.items()}
    dropped = []
    for f, s in text.items():
        new = values(s, macros, dropped) if os.path.basename(os.path.dirname(f)).startswith('values') else other(s, macros)
        if new != s:
            open(f, 'w', encoding='utf-8').write(new)
    for d in sorted(set(dropped)):
        print(d)
