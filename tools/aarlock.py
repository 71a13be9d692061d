#!/usr/bin/env python3
"""Resolve Android/Maven roots like Gradle and print pinned <dependency> entries for android-deps/pom.xml.
Usage: aarlock.py g:a:v[:type] ... [--force=g:a:v ...] [--omit=g:a ...]   (e.g. $(grep -v '^#' tools/android-roots.txt))
Highest requested version wins ([x] / [x,x] = x; a POM's own dependencyManagement acts as constraints on
modules in the graph); compile+runtime scopes, no optional; KMP root stubs (g:a depending on g:a-android or
g:a-jvm) and pom-packaged modules are followed but left out; --omit modules are not followed; the file
type (aar/jar) is the one served."""
import os, re, subprocess, sys, xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor

REPO = os.path.expanduser('~/.m2/repository')
POMS = {}

def path(g, a, v, ext):
    return f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"

def fetch(g, a, v, ext='pom'):
    if not os.path.exists(path(g, a, v, ext)):
        subprocess.run(['mvn', '-q', '-B', 'dependency:get', f'-Dartifact={g}:{a}:{v}:{ext}', '-Dtransitive=false'],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    return os.path.exists(path(g, a, v, ext))

def rng(v):
    m = re.match(r'[\[(]\s*([^,\])]*)', v)
    return m.group(1).strip() if m else v

def vkey(v):
    return [(2, int(x)) if x.isdigit() else (0, x.lower()) for x in re.findall(r'\d+|[A-Za-z]+', v)] + [(1,)]

def pom(g, a, v):
    if (g, a, v) in POMS:
        return POMS[g, a, v]
    if not fetch(g, a, v):
        sys.exit(f'NOT SERVED (no POM): {g}:{a}:{v}')
    root = ET.parse(path(g, a, v, 'pom')).getroot()
    for e in root.iter():
        e.tag = str(e.tag).split('}')[-1]
    t = lambda e, k, d='': (e.findtext(k) or d).strip()
    props, dm = {}, {}
    par = root.find('parent')
    if par is not None:
        pp = pom(t(par, 'groupId'), t(par, 'artifactId'), t(par, 'version'))
        props.update(pp['props']); dm.update(pp['dm'])
        props['project.parent.version'] = t(par, 'version')
    for k in ('project.', 'pom.', ''):
        props.update({k + 'groupId': g, k + 'artifactId': a, k + 'version': v})
    pe = root.find('properties')
    props.update({c.tag: (c.text or '').strip() for c in (pe if pe is not None else [])})

    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    deps = lambda sec: [{k: sub(t(d, k)) for k in ('groupId', 'artifactId', 'version', 'scope', 'type', 'optional')}
                        for d in root.findall(sec + '/dependency')]
    own = {}
    for d in deps('dependencyManagement/dependencies'):
        if d['scope'] == 'import':
            dm.update(pom(d['groupId'], d['artifactId'], rng(d['version']))['dm'])
        else:
            own[d['groupId'], d['artifactId']] = rng(d['version'])
    dm.update(own)
    out = [(d['groupId'], d['artifactId'], rng(d['version'] or dm.get((d['groupId'], d['artifactId']), '')))
           for d in deps('dependencies')
           if d['scope'] in ('', 'compile', 'runtime') and d['optional'] != 'true' and d['type'] in ('', 'jar', 'aar')]
    stub = t(root, 'packaging', 'jar') == 'pom' or any(x[:2] in ((g, a + '-android'), (g, a + '-jvm')) for x in out)
    POMS[g, a, v] = r = {'pack': t(root, 'packaging', 'jar'), 'deps': out, 'cons': own, 'dm': dm, 'props': props,
                         'stub': stub}
    return r

def main():
    forced = {tuple(x[8:].split(':')[:2]): x[8:].split(':')[2] for x in sys.argv[1:] if x.startswith('--force=')}
    omit = {tuple(x[7:].split(':')[:2]) for x in sys.argv[1:] if x.startswith('--omit=')}
    roots = [tuple(x.split(':')[:3]) for x in sys.argv[1:] if not x.startswith('--')]
    sel = {}
    while True:
        req = {}
        cur = lambda ga: forced.get(ga) or max(req.get(ga, set()) | {sel.get(ga, '0')}, key=vkey)
        for g, a, v in roots:
            req.setdefault((g, a), set()).add(v)
        frontier = list(dict.fromkeys((g, a) for g, a, v in roots))
        seen = set(frontier)
        while frontier:
            with ThreadPoolExecutor(8) as ex:
                list(ex.map(lambda ga: fetch(*ga, cur(ga)), frontier))
            nxt = []
            for ga in frontier:
                for g, a, v in pom(*ga, cur(ga))['deps']:
                    if (g, a) in omit:
                        continue
                    req.setdefault((g, a), set()).add(v)
                    if (g, a) not in seen:
                        seen.add((g, a)); nxt.append((g, a))
            frontier = nxt
        for ga in list(seen):
            for k, v in pom(*ga, cur(ga))['cons'].items():
                if k in seen:
                    req[k].add(v)
        new = {ga: cur(ga) for ga in seen}
        if new == sel:
            break
        sel = new
    lock = sorted((ga, v) for ga, v in sel.items() if not pom(*ga, v)['stub'])

    def typ(item):
        (g, a), v = item
        first = 'aar' if pom(g, a, v)['pack'] == 'aar' else 'jar'
        for ext in (first, {'aar': 'jar', 'jar': 'aar'}[first]):
            if fetch(g, a, v, ext):
                return ext
        sys.exit(f'NOT SERVED (no aar/jar): {g}:{a}:{v}')
    with ThreadPoolExecutor(8) as ex:
        types = list(ex.map(typ, lock))
    x = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
    for ((g, a), v), ty in zip(lock, types):
        ts = '<type>aar</type><scope>provided</scope>' if ty == 'aar' else ''
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ts}{x}</dependency>')
    print(f'{types.count("aar")} aar + {types.count("jar")} jar', file=sys.stderr)

main()
