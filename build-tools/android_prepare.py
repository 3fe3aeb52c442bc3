#!/usr/bin/env python3
"""Android resource/AAR step of the Maven build (run by exec-maven-plugin in generate-sources).

Input : target/aar/*.aar        (maven-dependency-plugin copy-dependencies, includeTypes=aar)
        framework-res.apk to link against ($ANDROID_FRAMEWORK_RES, default Debian's /usr/share/android-framework-res/framework-res.apk)
        src/main/AndroidManifest.xml, src/main/res
Output: target/classes/...      classes of every AAR's classes.jar + libs/*.jar
        target/generated-sources/r/**/R.java  R of the app package and of every library package with resources
        target/android/resources.ap_          binary resources (aapt package -F) for Robolectric
        target/generated-test-resources/android/com/android/tools/test_config.properties
Debian's aapt (v1) cannot read AAR resources written for aapt2 as they are, so each AAR's res/ is
rewritten first: <id name=x/> -> <item type="id" name=x/>, <macro> definitions inlined and removed,
duplicate <attr> entries inside one <declare-styleable> dropped, format= dropped from android:* attrs
there, and "@id/x" in layouts etc. turned into "@+id/x" (aapt v1 wants ids declared before use).
"""
import os, re, sys, zipfile, shutil, subprocess, hashlib
import xml.etree.ElementTree as ET

base, out = sys.argv[1], sys.argv[2]
aar_dir = os.path.join(out, 'aar')
classes_dir = os.path.join(out, 'classes')
android_dir = os.path.join(out, 'android')
gen_r = os.path.join(out, 'generated-sources', 'r')
gen_test_res = os.path.join(out, 'generated-test-resources', 'android')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(base, 'src', 'main', 'res')
apk = os.path.join(android_dir, 'resources.ap_')
aapt = os.environ.get('AAPT', 'aapt')
os.makedirs(classes_dir, exist_ok=True); os.makedirs(android_dir, exist_ok=True)
if not shutil.which(aapt):
    sys.exit('aapt not found: apt-get install aapt')

def pkg_of(manifest_path):
    m = re.search(r'package="([^"]+)"', open(manifest_path, encoding='utf-8').read())
    return m.group(1) if m else None

# ---- source tree: src/main/java less the files listed in build-tools/excluded/*.txt (one path relative to
#      src/main/java a line, '#' starts the reason), linked into target/src-main, the compilers' source root
src_java = os.path.join(base, 'src', 'main', 'java')
src_main = os.path.join(out, 'src-main')
excluded = set()
ex_dir = os.path.join(base, 'build-tools', 'excluded')
for f in sorted(os.listdir(ex_dir)) if os.path.isdir(ex_dir) else []:
    for line in open(os.path.join(ex_dir, f), encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line:
            excluded.add(line)
shutil.rmtree(src_main, ignore_errors=True)
for root_, _, files in os.walk(src_java):
    for x in files:
        rel = os.path.relpath(os.path.join(root_, x), src_java)
        if rel not in excluded:
            os.makedirs(os.path.join(src_main, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(root_, x), os.path.join(src_main, rel))

# ---- 0. framework resources to link against: Debian's framework-res.apk (API 29, package android-framework-res)
#         by default; ANDROID_FRAMEWORK_RES (set by the pom) overrides it. The library versions are chosen so that
#         none of them needs API 30+ framework resources (lStar, @android:color/system_*, ...).
fw_apk = os.environ.get('ANDROID_FRAMEWORK_RES') or '/usr/share/android-framework-res/framework-res.apk'
if not os.path.exists(fw_apk):
    sys.exit(f'{fw_apk} not found: apt-get install android-framework-res')

# ---- 1. unpack AARs, copy their classes into target/classes
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'
aars = sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar')) if os.path.isdir(aar_dir) else []
libs = []   # (name, dir)
for f in aars:
    src = os.path.join(aar_dir, f); d = src[:-4]
    fresh = not os.path.isdir(d) or os.path.getmtime(src) > os.path.getmtime(d)
    if fresh:
        shutil.rmtree(d, ignore_errors=True); os.makedirs(d)
        with zipfile.ZipFile(src) as z:
            for n in z.namelist():
                if n in ('AndroidManifest.xml', 'R.txt', 'classes.jar') or n.startswith('res/') or (n.startswith('libs/') and n.endswith('.jar')):
                    z.extract(n, d)
        sanitize_needed = True
    libs.append((f[:-4], d, fresh))

marker = os.path.join(classes_dir, '.aar-classes')
done = set(open(marker).read().split()) if os.path.exists(marker) else set()
for name, d, fresh in libs:
    if name in done and not fresh:
        continue
    jars = [os.path.join(d, 'classes.jar')] if os.path.exists(os.path.join(d, 'classes.jar')) else []
    if os.path.isdir(os.path.join(d, 'libs')):
        jars += [os.path.join(d, 'libs', j) for j in sorted(os.listdir(os.path.join(d, 'libs')))]
    for j in jars:
        with zipfile.ZipFile(j) as z:
            for n in z.namelist():
                if n.endswith('/') or n.upper() == 'META-INF/MANIFEST.MF' or n.endswith('module-info.class'):
                    continue
                z.extract(n, classes_dir)
    done.add(name)
open(marker, 'w').write('\n'.join(sorted(done)))

# ---- 2. make AAR resources digestible for aapt v1
ET.register_namespace('xliff', 'urn:oasis:names:tc:xliff:document:1.2')
ET.register_namespace('tools', 'http://schemas.android.com/tools')
macros = {}
def fix_values(path):
    try:
        tree = ET.parse(path)
    except ET.ParseError:
        return
    root = tree.getroot(); changed = False
    for el in list(root):
        if el.tag == 'macro':
            macros[el.get('name')] = (el.text or '').strip(); root.remove(el); changed = True
        elif el.tag == 'dimen' and (el.text or '').strip().endswith('%'):
            el.tag = 'item'; el.set('type', 'dimen'); el.set('format', 'fraction'); changed = True   # "Fraction types not allowed"
        elif el.tag == 'id':
            el.tag = 'item'; el.set('type', 'id'); changed = True
        elif el.tag in ('overlayable', 'staging-public-group', 'staging-public-group-final', 'public-group'):
            root.remove(el); changed = True
        elif el.tag == 'declare-styleable':
            seen = set()
            for a in list(el):
                if a.tag == 'attr':
                    if a.get('name') in seen:
                        el.remove(a); changed = True
                    seen.add(a.get('name'))
                    if a.get('name', '').startswith('android:') and a.get('format'):
                        del a.attrib['format']; changed = True   # aapt v1: "already been defined"
    if changed:
        tree.write(path, encoding='utf-8', xml_declaration=True)

res_dirs = []
for name, d, fresh in libs:
    r = os.path.join(d, 'res')
    if not os.path.isdir(r) or not os.listdir(r):
        continue
    res_dirs.append(r)
    if fresh:
        for sub in os.listdir(r):
            if sub.startswith('values'):
                for x in os.listdir(os.path.join(r, sub)):
                    if x.endswith('.xml'):
                        fix_values(os.path.join(r, sub, x))
# macros: collected from fresh AARs, remembered in a file for the next (incremental) run
macro_file = os.path.join(android_dir, 'macros.txt')
if os.path.exists(macro_file):
    for line in open(macro_file, encoding='utf-8'):
        k, _, v = line.rstrip('\n').partition('=')
        macros.setdefault(k, v)
open(macro_file, 'w', encoding='utf-8').write(''.join(f'{k}={v}\n' for k, v in sorted(macros.items())))
def resolve(v, depth=0):
    return re.sub(r'@macro/([\w.]+)', lambda m: resolve(macros.get(m.group(1), m.group(0)), depth + 1) if depth < 10 else m.group(0), v)
for name, d, fresh in libs:
    r = os.path.join(d, 'res')
    if not fresh or not os.path.isdir(r):
        continue
    for root_, _, files in os.walk(r):
        for x in files:
            if x.endswith('.xml'):
                p = os.path.join(root_, x); s = open(p, encoding='utf-8').read(); s0 = s
                if '@macro/' in s:
                    s = resolve(s)
                if not os.path.basename(root_).startswith('values'):
                    s = s.replace('"@id/', '"@+id/')
                if s != s0:
                    open(p, 'w', encoding='utf-8').write(s)

# library packages that need an R class (those with symbols in R.txt)
lib_rtxt = {}   # package -> [R.txt paths]
for name, d, fresh in libs:
    rtxt = os.path.join(d, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and os.path.exists(os.path.join(d, 'AndroidManifest.xml')):
        p = pkg_of(os.path.join(d, 'AndroidManifest.xml'))
        if p:
            lib_rtxt.setdefault(p, []).append(rtxt)

# ---- 3. aapt: R.java of the app + R.txt with the final ids, binary resources apk
shutil.rmtree(gen_r, ignore_errors=True); os.makedirs(gen_r)
cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', manifest, '-I', fw_apk, '-S', app_res]
for r in res_dirs:
    cmd += ['-S', r]
# R of the code's other packages (lending, checkout, the vendor's UPI module) with the same ids
cmd += ['--extra-packages', 'in.pelravex.lending.hybrid:in.pelravex.mobileriskmanager:com.payu.upisdk']
cmd += ['-J', gen_r, '--output-text-symbols', android_dir, '-F', apk]
res = subprocess.run(cmd, capture_output=True, text=True)
if res.returncode != 0:
    sys.stderr.write(res.stdout + res.stderr)
    sys.exit('aapt failed (%d)' % res.returncode)

# ---- 3b. one R.java per library package, holding only that library's symbols (from its R.txt)
#          with the final ids of the app (as the Android Gradle plugin does for non-namespaced libraries)
final = {}
for line in open(os.path.join(android_dir, 'R.txt'), encoding='utf-8'):
    parts = line.split(None, 3)
    if len(parts) == 4:
        final[(parts[1], parts[2])] = (parts[0], parts[3].strip())
missing = 0
for pkg, rtxts in lib_rtxt.items():
    by_type = {}
    for rtxt in rtxts:
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split(None, 3)
            if len(parts) != 4:
                continue
            key = (parts[1], parts[2])
            if key not in final:
                missing += 1
                continue
            by_type.setdefault(parts[1], {})[parts[2]] = final[key]
    out_dir = os.path.join(gen_r, *pkg.split('.')); os.makedirs(out_dir, exist_ok=True)
    with open(os.path.join(out_dir, 'R.java'), 'w', encoding='utf-8') as f:
        f.write(f'/* generated by build-tools/android_prepare.py */\npackage {pkg};\n\npublic final class R {{\n')
        for t in sorted(by_type):
            f.write(f'  public static final class {t} {{\n')
            for n, (jt, v) in sorted(by_type[t].items()):
                f.write(f'    public static final {jt} {n} = {v};\n' if jt == 'int' else f'    public static final int[] {n} = {v};\n')
            f.write('  }\n')
        f.write('}\n')
if missing:
    print(f'android_prepare: warning: {missing} library symbols have no final id (dropped by the aapt v1 rewrite?)')
pkgs = list(lib_rtxt)

# ---- 4. Robolectric binary-resources config
cfg_dir = os.path.join(gen_test_res, 'com', 'android', 'tools'); os.makedirs(cfg_dir, exist_ok=True)
with open(os.path.join(cfg_dir, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\nandroid_custom_package={pkg_of(manifest)}\n')
print(f'android_prepare: {len(aars)} AARs, {len(res_dirs)} res dirs, {len(pkgs)} library R packages, framework {fw_apk}')
