#!/usr/bin/env python3
"""Compiles the app for pom.xml: unpacks the AARs on Maven's class path, makes the R classes and the resources apk
with Debian's aapt, compiles Kotlin (with the Compose and Parcelize plugins) and Java.

  build.py main FOLDER...        the listed folders of src/main/java (or stubs/...) into target/classes
  build.py test FOLDER...        the tests under src/test/java of those folders into target/test-classes
  build.py check OUT FOLDER...   the folders against what target/classes holds already, into OUT (for trying a part)
  build.py trytest OUT TEST...   after check: compiles the test files and runs them with JUnit against OUT
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
BUILD = os.path.join(TARGET, 'build')
APP = 'com.navercorp.android.selective'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
KOTLIN_MEMORY = os.environ.get('KOTLIN_MEMORY', '12g')


def run(cmd, **kw):
    print('>', ' '.join(cmd)[:300], flush=True)
    if subprocess.call(cmd, cwd=ROOT, **kw) != 0:
        sys.exit(f'failed: {cmd[0]}')


def unpack(aar):
    """Extracts an AAR's jars, res/ and manifest once; returns its folder."""
    out = os.path.join(BUILD, 'aar', os.path.basename(aar)[:-4])
    if not os.path.exists(os.path.join(out, '.done')):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or name == 'AndroidManifest.xml' or \
                        (name.startswith('libs/') and name.endswith('.jar')) or \
                        (name.startswith('res/') and not name.endswith('/') and not too_new(name)):
                    z.extract(name, out)
        fix_res(os.path.join(out, 'res'))
        open(os.path.join(out, '.done'), 'w').close()
    return out


def too_new(name):
    """framework-res.apk is API 29: aapt can't compile folders for later versions."""
    m = re.search(r'-v(\d+)(/|-)', name)
    return bool(m) and int(m.group(1)) > 29


def fix_res(res):
    """Rewrites what Debian's aapt (v1) can't read in newer library resources."""
    macros = {}
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[name] = value
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', new)
        new = new.replace('android:lStar', 'lStar')
        if '/layout' in path:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def libraries(scope):
    """Maven's class path for the scope, each AAR replaced by its jars; and the unpacked AAR folders."""
    jars, aars = [], []
    for path in open(os.path.join(BUILD, scope + '.classpath')).read().strip().split(os.pathsep):
        if path.endswith('.aar'):
            folder = unpack(path)
            aars.append(folder)
            jars += [p for p in [os.path.join(folder, 'classes.jar')] if os.path.exists(p)]
            jars += sorted(glob.glob(os.path.join(folder, 'libs', '*.jar')))
        elif path:
            jars.append(path)
    return jars + [hls(jars)], aars


def hls(jars):
    """media3-exoplayer-hls is not served: the served exoplayer-hls 2.19.1 renamed onto media3 (scripts/hls/Remap.java)."""
    out = os.path.join(BUILD, 'media3-exoplayer-hls.jar')
    if not os.path.exists(out):
        tools = glob.glob(os.path.join(BUILD, 'tools', '*.jar'))
        classes = os.path.join(BUILD, 'tools', 'classes')
        run(['javac', '-nowarn', '-cp', os.pathsep.join(tools), '-d', classes, 'scripts/hls/Remap.java'])
        source = [j for j in jars if '/exoplayer-hls-' in j]
        media3 = [j for j in jars if '/media3-' in j]
        run(['java', '-cp', os.pathsep.join(tools + [classes]), 'Remap', source[0], out] + media3)
    return out


def manifest_package(folder):
    path = os.path.join(folder, 'AndroidManifest.xml')
    m = os.path.exists(path) and re.search(r'package="([\w.]+)"', open(path, encoding='utf-8').read())
    return m and m.group(1)


def walk(base, folder, ext):
    """The files of a folder and its subfolders; of the folder alone where it ends with /*; or the one file named."""
    if folder.endswith(ext):
        return [p for p in [os.path.join(ROOT, base, folder)] if os.path.exists(p)]
    if folder.endswith('/*'):
        top = os.path.join(ROOT, base, folder[:-2])
        return [os.path.join(top, n) for n in os.listdir(top) if n.endswith(ext)] if os.path.isdir(top) else []
    return [os.path.join(d, n) for d, _, names in os.walk(os.path.join(ROOT, base, folder)) for n in names
            if n.endswith(ext)]


def sources(folders, ext):
    """The files of the folders listed; an entry starting with ! leaves that folder or file out."""
    files, left = [], []
    for folder in folders:
        into, folder = (left, folder[1:]) if folder.startswith('!') else (files, folder)
        into += walk('' if folder.startswith('stubs') else 'src/main/java', folder, ext)
    return sorted(set(files) - set(left))


def r_packages(files):
    """Packages that the code takes an R (or R2) from: imported, or used unqualified in the file's own package."""
    packages = set()
    for path in files:
        text = open(path, encoding='utf-8', errors='replace').read()
        packages.update(re.findall(r'^import ([\w.]+)\.R2?;?\s*$', text, re.M))
        m = re.search(r'^package ([\w.]+)', text, re.M)
        if m and re.search(r'(?<![\w.])R2?\.\w+\.', text):
            packages.add(m.group(1))
    return packages


def resources(aars, packages, out=BUILD):
    """aapt: the app's R.java, an R for every other package that extends it, and the resources apk."""
    gen = os.path.join(out, 'gen')
    res_dirs = [d for d in [os.path.join(a, 'res') for a in aars] if os.path.isdir(d)]
    inputs = [os.path.join(ROOT, 'src/main/AndroidManifest.xml')] + sorted(
        glob.glob(os.path.join(ROOT, 'src/main/res/**/*'), recursive=True) +
        glob.glob(os.path.join(ROOT, 'src/main/assets/**/*'), recursive=True))
    stamp = hashlib.sha1(repr([(p, os.path.getmtime(p)) for p in inputs] + res_dirs + sorted(packages)).encode()).hexdigest()
    stamp_file = os.path.join(out, 'resources.stamp')
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return gen
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-S', 'src/main/res']
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        cmd += ['-A', 'src/main/assets']
    run(cmd + ['-I', FRAMEWORK, '-J', gen, '-F', os.path.join(out, 'resources.ap_')])
    app_r = os.path.join(gen, *APP.split('.'), 'R.java')
    text = open(app_r, encoding='utf-8').read()
    text = text.replace('public static final class', 'public static class')
    # ids stay fields, not constants, so that code built before a resource was added reads the new ids
    text = text.replace('public static final int ', 'public static int ')
    # core reads the one lStar attribute under both names (android:lStar became lStar for aapt v1)
    text = re.sub(r'(public static (?:final )?int ColorStateListItem_)lStar(\s*=\s*\d+;)', r'\1lStar\2 \1android_lStar\2', text)
    open(app_r, 'w', encoding='utf-8').write(text)
    kinds = re.findall(r'public static class (\w+) \{', text)
    for package in sorted(packages | {manifest_package(a) for a in aars if os.path.isdir(os.path.join(a, 'res'))}):
        if not package or package == APP:
            continue
        body = ''.join(f'    public static class {k} extends {APP}.R.{k} {{}}\n' for k in kinds)
        for name in ('R', 'R2') if package in packages else ('R',):
            path = os.path.join(gen, *package.split('.'), name + '.java')
            os.makedirs(os.path.dirname(path), exist_ok=True)
            open(path, 'w').write(f'package {package};\n\npublic final class {name} {{\n{body}}}\n')
    open(stamp_file, 'w').write(stamp)
    return gen


def kotlinc(files, classpath, out, friends=()):
    plugins = glob.glob(os.path.join(BUILD, 'kotlinc', 'kotlin-*-compiler-plugin-embeddable-*.jar')) + \
        glob.glob(os.path.join(BUILD, 'kotlinc', 'kotlin-parcelize-compiler-*.jar'))
    args = ['-no-stdlib', '-no-reflect', '-jvm-target', '17', '-module-name', 'selective', '-nowarn',
            '-Xnullability-annotations=@android.annotation:warn', '-Xsuppress-version-warnings',
            '-classpath', os.pathsep.join(classpath), '-d', out] + ['-Xplugin=' + p for p in plugins] + \
        (['-Xfriend-paths=' + ','.join(friends)] if friends else []) + files
    argfile = out.rstrip('/') + '.kotlinc.args'
    open(argfile, 'w').write('\n'.join('"%s"' % a.replace('\\', '\\\\') for a in args))
    compiler = os.pathsep.join(glob.glob(os.path.join(BUILD, 'kotlinc', '*.jar')))
    run(['java', '-Xmx' + KOTLIN_MEMORY, '-Xss8m', '-cp', compiler,
         'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + argfile])


def javac(files, classpath, out):
    if not files:
        return
    argfile = out.rstrip('/') + '.javac.args'
    args = ['-nowarn', '-encoding', 'UTF-8', '-proc:none', '-source', '17', '-target', '17',
            '-classpath', os.pathsep.join(classpath), '-d', out] + files
    open(argfile, 'w').write('\n'.join('"%s"' % a.replace('\\', '\\\\') for a in args))
    run(['javac', '-J-Xmx4g', '@' + argfile])


def class_path_jar(jars):
    """A jar whose manifest lists the unpacked library jars, for Surefire's class path."""
    from urllib.request import pathname2url
    lines, line = [], 'Class-Path:'
    for jar in jars:
        line += ' file:' + pathname2url(jar)
    text = 'Manifest-Version: 1.0\n'
    while len(line) > 70:
        lines.append(line[:70])
        line = ' ' + line[70:]
    text += '\n'.join(lines + [line]) + '\n\n'
    with zipfile.ZipFile(os.path.join(BUILD, 'libraries.jar'), 'w') as z:
        z.writestr('META-INF/MANIFEST.MF', text)


def main_build(folders, out):
    jars, aars = libraries('main')
    kt, java = sources(folders, '.kt'), sources(folders, '.java')
    gen = resources(aars, r_packages(kt + java))
    os.makedirs(out, exist_ok=True)
    r_java = sorted(glob.glob(os.path.join(gen, '**', '*.java'), recursive=True))
    javac(r_java, jars, out)
    if kt:
        kotlinc(kt + java, jars + [out], out)
    javac(java, jars + [out], out)


def check(out, folders):
    jars, aars = libraries('main')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    kt, java = sources(folders, '.kt'), sources(folders, '.java')
    gen = resources(aars, r_packages(kt + java), out)
    javac(sorted(glob.glob(os.path.join(gen, '**', '*.java'), recursive=True)), jars, out)
    classes = os.path.join(TARGET, 'classes')
    if kt:
        kotlinc(kt + java, [out] + jars + [classes], out, [classes])
    javac(java, [out] + jars + [classes], out)


def try_test(out, tests):
    jars, _ = libraries('test')
    classes = os.path.join(TARGET, 'classes')
    test_out = out.rstrip('/') + '-tests'
    shutil.rmtree(test_out, ignore_errors=True)
    write_test_config(test_out, os.path.join(out, 'resources.ap_'))
    shutil.copy(os.path.join(ROOT, 'src/test/resources/robolectric.properties'), test_out)
    classpath = [test_out, out, classes, os.path.join(TARGET, 'test-classes')] + jars
    kotlinc([t for t in tests if t.endswith('.kt')] + [t for t in tests if t.endswith('.java')], classpath, test_out,
            [out, classes, os.path.join(TARGET, 'test-classes')])
    javac([t for t in tests if t.endswith('.java')], classpath, test_out)
    names = []
    for t in tests:
        m = re.search(r'^package ([\w.]+)', open(t, encoding='utf-8').read(), re.M)
        names.append((m.group(1) + '.' if m else '') + os.path.basename(t).rsplit('.', 1)[0])
    run(['java', '-Xmx3g', '-Drobolectric.usePreinstrumentedJars=false', '--add-opens=java.base/java.io=ALL-UNNAMED', '-cp', os.pathsep.join(classpath),
         'org.junit.runner.JUnitCore'] + names)


def write_test_config(out, apk):
    config = os.path.join(out, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, 'w').write(f'android_resource_apk={apk}\n'
                            f'android_merged_manifest={os.path.join(ROOT, "src/main/AndroidManifest.xml")}\n'
                            f'android_custom_package={APP}\n')


def test_build(folders):
    jars, _ = libraries('test')
    out = os.path.join(TARGET, 'test-classes')
    os.makedirs(out, exist_ok=True)
    class_path_jar(jars)
    write_test_config(out, os.path.join(BUILD, 'resources.ap_'))
    kt, java = [], []
    for folder in folders:
        kt += walk('src/test/java', folder, '.kt')
        java += walk('src/test/java', folder, '.java')
    classpath = jars + [os.path.join(TARGET, 'classes')]
    if kt:
        kotlinc(sorted(set(kt + java)), classpath + [out], out, [os.path.join(TARGET, 'classes')])
    javac(sorted(set(java)), classpath + [out], out)


if __name__ == '__main__':
    mode = sys.argv[1]
    if mode == 'main':
        main_build(' '.join(sys.argv[2:]).split(), os.path.join(TARGET, 'classes'))
    elif mode == 'check':
        check(os.path.abspath(sys.argv[2]), ' '.join(sys.argv[3:]).split())
    elif mode == 'trytest':
        try_test(os.path.abspath(sys.argv[2]), [os.path.abspath(t) for t in sys.argv[3:]])
    else:
        test_build(' '.join(sys.argv[2:]).split())
