#!/usr/bin/env python3
"""Android resources for the Maven build (run by android-deps in generate-sources): unpacks the AARs,
merges their jars into --classes, compiles app + AAR res with aapt v1 into --apk, writes R.java sources
and com/android/tools/test_config.properties for Robolectric."""
import argparse, fcntl, glob, hashlib, os, re, shutil, subprocess, sys, zipfile

FW = '/usr/share/android-framework-res/framework-res.apk'
TOOLS = os.path.dirname(os.path.abspath(__file__))
p = argparse.ArgumentParser()
for a in ('aars', 'classes', 'gen', 'work', 'manifest', 'res', 'assets', 'android-all', 'apk', 'package', 'r-packages'):
    p.add_argument('--' + a, required=a not in ('assets', 'r-packages'))
o = p.parse_args()
aars = sorted(glob.glob(os.path.join(o.aars, '*.aar')))
unpacked, rewritten = os.path.join(o.work, 'aar'), os.path.join(o.work, 'res')
os.makedirs(o.work, exist_ok=True)
lock = open(os.path.join(o.work, '.lock'), 'w')  # builds may run side by side
fcntl.flock(lock, fcntl.LOCK_EX)

def write(path, text):  # only when changed, so javac has nothing to do on a rebuild
    if not os.path.exists(path) or open(path).read() != text:
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write(text)

# 1. unpack the AARs, merge their jars into the classes and rewrite their res, when the AAR set changes
sig = repr([(os.path.basename(a), os.path.getsize(a)) for a in aars]) + \
    hashlib.sha1(open(os.path.join(TOOLS, 'aapt1-compat.py'), 'rb').read()).hexdigest()
sig_file, dropped_file = os.path.join(o.work, 'aars.sig'), os.path.join(o.work, 'dropped.txt')
if not os.path.exists(sig_file) or open(sig_file).read() != sig:
    for d in (unpacked, rewritten, o.classes):
        shutil.rmtree(d, ignore_errors=True)
    pairs = []
    for a in aars:
        d = os.path.join(unpacked, os.path.basename(a)[:-4])
        zipfile.ZipFile(a).extractall(d)
        for j in [os.path.join(d, 'classes.jar')] + sorted(glob.glob(os.path.join(d, 'libs', '*.jar'))):
            if os.path.exists(j):
                z = zipfile.ZipFile(j)
                z.extractall(o.classes, [n for n in z.namelist() if not n.endswith('module-info.class')])
        if os.path.isdir(os.path.join(d, 'res')):
            pairs += [os.path.join(d, 'res'), os.path.join(rewritten, os.path.basename(d))]
    dropped = subprocess.run([sys.executable, os.path.join(TOOLS, 'aapt1-compat.py'), FW] + pairs,
                             capture_output=True, text=True, check=True).stdout.split('\n')[:-1]
    if dropped:  # real ids of the framework attrs aapt v1 does not know (e.g. lStar = 0x01010647)
        ids = dict(re.findall(r'int (\w+) = (\d+);', subprocess.run(
            ['javap', '-constants', '-cp', o.android_all, 'android.R$attr'], capture_output=True, text=True).stdout))
        dropped = ['%s 0x%08x' % (d, int(ids[d.split(':')[1]])) for d in dropped]
    write(dropped_file, ''.join(d + '\n' for d in dropped))
    write(sig_file, sig)

# 2. aapt: app res first so it wins over the libraries
manifest = os.path.abspath(o.manifest)
if not os.path.exists(manifest):
    manifest = os.path.abspath(os.path.join(o.work, 'manifest', 'AndroidManifest.xml'))
    write(manifest, '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"/>\n' % o.package)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', manifest]
for r in [o.res] * os.path.isdir(o.res) + sorted(glob.glob(os.path.join(rewritten, '*'))):
    cmd += ['-S', r]
if o.assets and os.path.isdir(o.assets):
    cmd += ['-A', o.assets]
tmp = os.path.join(o.work, 'aapt-java')
shutil.rmtree(tmp, ignore_errors=True)
os.makedirs(tmp)
cmd += ['-I', FW, '-J', tmp, '-F', o.apk + '.tmp', '--output-text-symbols', o.work]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode:
    sys.exit('aapt failed:\n' + r.stderr + r.stdout)
os.replace(o.apk + '.tmp', o.apk)

# 3. symbols: {type: {name: (java type, value)}}, with the dropped styleable attrs put back in id order
syms = {}
for jt, t, n, v in re.findall(r'^(int(?:\[\])?) (\w+) (\w+) (.*)$', open(os.path.join(o.work, 'R.txt')).read(), re.M):
    syms.setdefault(t, {})[n] = (jt, v)
sty = syms.setdefault('styleable', {})
for line in open(dropped_file).read().split('\n')[:-1]:
    s, attr, aid = line.split()
    if s not in sty:
        continue
    ids = re.findall(r'0x\w+', sty[s][1])
    arrays = [n for n, (jt, v) in sty.items() if jt == 'int[]']
    members = sorted([(int(ids[int(v)], 16), n) for n, (jt, v) in sty.items() if jt == 'int' and
                      max((a for a in arrays if n.startswith(a + '_')), key=len, default=None) == s]
                     + [(int(aid, 16), s + '_' + attr.replace(':', '_'))])
    sty[s] = ('int[]', '{ %s }' % ', '.join('0x%08x' % i for i, _ in members))
    for i, (_, n) in enumerate(members):
        sty[n] = ('int', str(i))

def r_java(pkg, keep=None):
    out = ['package %s;\n\npublic final class R {\n    private R() {}\n' % pkg]
    for t in sorted(syms):
        fields = ['        public static final %s %s = %s;\n' % (jt, n, v) for n, (jt, v) in syms[t].items()
                  if keep is None or (t, n) in keep]
        if fields:
            out += ['\n    public static final class %s {\n        private %s() {}\n' % (t, t)] + fields + ['    }\n']
    write(os.path.join(o.gen, *pkg.split('.'), 'R.java'), ''.join(out) + '}\n')

full = [o.package] + [l.strip() for l in (open(o.r_packages) if o.r_packages else []) if l.strip() and l[0] != '#']
for pkg in full:
    r_java(pkg)
libs = {}
for d in sorted(glob.glob(os.path.join(unpacked, '*'))):
    pkg = re.search(r'package="([\w.]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read()).group(1)
    if os.path.exists(os.path.join(d, 'R.txt')) and pkg not in full:
        libs.setdefault(pkg, set()).update(re.findall(r'^\S+ (\w+) (\w+) ', open(os.path.join(d, 'R.txt')).read(), re.M))
for pkg, keep in libs.items():
    r_java(pkg, keep)

# 4. where Robolectric (binary resources) finds the apk and the manifest
write(os.path.join(o.classes, 'com', 'android', 'tools', 'test_config.properties'),
      'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
      % (os.path.abspath(o.apk), manifest, o.package))
