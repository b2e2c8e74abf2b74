#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AAR dependencies on the class path and
links the app's resources with Debian's aapt (v1).

- Each AAR that copy-dependencies placed in target/aar/{main,test} is unpacked under
  target/aar/exploded; its classes.jar and libs/*.jar go into target/classes (test-only AARs
  into target/test-classes).
- aapt v1 reads no aapt2-only syntax, so the AARs' res folders are copied with it rewritten.
- Public framework symbols newer than Debian's framework-res.apk (API 29) that the AARs use are
  declared at their real ids (read from android-all's android.R) in a small extra package
  named "android", passed as a second -I.
- aapt writes the app's R (final ids) and the binary resources apk; each library package gets
  an R with the app's values, and Robolectric's test_config.properties points at the result.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
AAR = os.path.join(T, "aar")
EXPLODED = os.path.join(AAR, "exploded")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
PACKAGE = "com.veltalin.amrzscanner"
LIB_PACKAGES = ["com.rendadex.mrzscannerlib"]  # the scanner library shares the app's res
GEN = os.path.join(T, "generated-sources", "r")


def android_all():
    home = os.path.expanduser("~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2")
    return os.path.join(home, "android-all-15-robolectric-14663667-2.jar")


def explode():
    """Unpacks every AAR; returns [(dir, test_only)]."""
    main = set(os.listdir(os.path.join(AAR, "main"))) if os.path.isdir(os.path.join(AAR, "main")) else set()
    test = set(os.listdir(os.path.join(AAR, "test"))) if os.path.isdir(os.path.join(AAR, "test")) else set()
    out = []
    for name in sorted(main | test):
        if not name.endswith(".aar"):
            continue
        test_only = name not in main
        src = os.path.join(AAR, "main" if not test_only else "test", name)
        dst = os.path.join(EXPLODED, name[:-4])
        if not os.path.isdir(dst):
            with zipfile.ZipFile(src) as z:
                z.extractall(dst)
        classes = os.path.join(T, "test-classes" if test_only else "classes")
        os.makedirs(classes, exist_ok=True)
        jars = [os.path.join(dst, "classes.jar")]
        libs = os.path.join(dst, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if not member.startswith("META-INF/") or member.startswith("META-INF/services/"):
                            if member.endswith("/"):
                                continue
                            z.extract(member, classes)
        out.append((dst, test_only))
    return out


def inline_macros(texts):
    macros = {}
    for text in texts:
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
            macros[m.group(1)] = m.group(2).strip()
    return macros


def rewrite_res(src, dst):
    """Copies an AAR's res folder, turning aapt2-only syntax into aapt v1's."""
    shutil.copytree(src, dst)
    xml = {}
    for folder, _, names in os.walk(dst):
        for n in names:
            if n.endswith(".xml"):
                path = os.path.join(folder, n)
                xml[path] = open(path, encoding="utf-8").read()
    macros = inline_macros(xml.values())
    for path, orig in xml.items():
        text = orig
        in_values = os.path.basename(os.path.dirname(path)).startswith("values")
        if in_values:
            text = re.sub(r'<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">\s*([-0-9.]+%)\s*</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = re.sub(r'<overlayable.*?</overlayable>', "", text, flags=re.S)
            text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        else:
            text = text.replace('"@id/', '"@+id/')
        for name, value in macros.items():
            text = text.replace("@macro/" + name, value)
        if text != orig:
            open(path, "w", encoding="utf-8").write(text)


def framework_public():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:(\w+/\w+): flags=0x40000000", out))


def android_r_ids(types):
    ids = {}
    for t in types:
        out = subprocess.run(["javap", "-constants", "-classpath", android_all(), "android.R$" + t],
                             capture_output=True, text=True).stdout
        for m in re.finditer(r"public static final int (\w+) = (-?\d+);", out):
            ids[(t, m.group(1))] = int(m.group(2)) & 0xFFFFFFFF
    return ids


def extra_framework(res_dirs):
    """The public framework symbols of API 30-35 that resources use, at their real ids."""
    used = set()
    for d in res_dirs:
        for folder, _, names in os.walk(d):
            for n in names:
                if not n.endswith(".xml"):
                    continue
                text = open(os.path.join(folder, n), encoding="utf-8").read()
                for t, name in re.findall(r"[@?]android:(\w+)/(\w+)", text):
                    used.add((t, name))
                for name in re.findall(r"\bandroid:(\w+)\s*=", text):
                    used.add(("attr", name))
                for name in re.findall(r'name="android:(\w+)"', text):
                    used.add(("attr", name))
    have = framework_public()
    missing = {u for u in used if "%s/%s" % u not in have}
    ids = android_r_ids(sorted({t for t, _ in missing}))
    missing = sorted(u for u in missing if u in ids)
    d = os.path.join(T, "android-extra")
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, "res", "values"))
    open(os.path.join(d, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    defs, pubs = [], []
    for t, name in missing:
        if t == "attr":
            defs.append('<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>' % name)
        elif t == "color":
            defs.append('<color name="%s">#ff808080</color>' % name)
        elif t == "dimen":
            defs.append('<dimen name="%s">0dp</dimen>' % name)
        elif t == "string":
            defs.append('<string name="%s">%s</string>' % (name, name))
        elif t == "style":
            defs.append('<style name="%s"/>' % name)
        elif t == "id":
            defs.append('<item type="id" name="%s"/>' % name)
        else:
            continue
        pubs.append('<public type="%s" name="%s" id="0x%08x"/>' % (t, name, ids[(t, name)]))
    open(os.path.join(d, "res", "values", "values.xml"), "w").write(
        "<resources>\n" + "\n".join(defs) + "\n</resources>\n")
    open(os.path.join(d, "res", "values", "public.xml"), "w").write(
        "<resources>\n" + "\n".join(pubs) + "\n</resources>\n")
    apk = os.path.join(T, "android-extra.apk")
    run(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
         "-I", FRAMEWORK, "-S", os.path.join(d, "res"), "-F", apk])
    return apk


def run(cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))


def aar_package(d):
    text = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


def parse_r(java):
    """{type: {name: [lines]}} from aapt's R.java."""
    classes, cur, last = {}, None, None
    java = re.sub(r"/\*.*?\*/", "", java, flags=re.S)
    for line in java.splitlines():
        m = re.match(r"\s*public static final class (\w+) \{", line)
        if m:
            cur, last = classes.setdefault(m.group(1), {}), None
            continue
        m = re.match(r"\s*public static final int(\[\])? (\w+)\s*=", line)
        if m and cur is not None:
            last = cur[m.group(2)] = [line]
        elif last is not None and "[]" in last[0] and not last[-1].strip().endswith(";") and line.strip():
            last.append(line)
    return classes


def write_r(package, classes, names=None):
    out = ["package %s;" % package, "", "public final class R {"]
    for t, fields in sorted(classes.items()):
        keep = [n for n in fields if names is None or (t, n) in names]
        if not keep:
            continue
        out.append("    public static final class %s {" % t)
        for n in keep:
            out.extend(fields[n])
        out.append("    }")
    out.append("}")
    path = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(out) + "\n")


def r_txt_names(d):
    names = set()
    path = os.path.join(d, "R.txt")
    if os.path.isfile(path):
        for line in open(path):
            parts = line.split()
            if len(parts) >= 3:
                names.add((parts[1], parts[2]))
    return names


def main():
    stamp = os.path.join(T, "resources.stamp")
    inputs = [MANIFEST, __file__] + [os.path.join(f, n) for f, _, ns in os.walk(APP_RES) for n in ns]
    if os.path.isfile(stamp) and all(os.path.getmtime(p) <= os.path.getmtime(stamp) for p in inputs):
        return
    aars = explode()
    res_root = os.path.join(T, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    res_dirs, libs = [], []
    for d, test_only in aars:
        if test_only:
            continue
        if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
            dst = os.path.join(res_root, os.path.basename(d))
            rewrite_res(os.path.join(d, "res"), dst)
            res_dirs.append(dst)
        if os.path.isfile(os.path.join(d, "R.txt")):
            libs.append(d)
    extra = extra_framework(res_dirs + [APP_RES])
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-I", extra, "-J", GEN, "-F", os.path.join(T, "resources.ap_")]
    cmd += ["-S", APP_RES]
    for d in res_dirs:
        cmd += ["-S", d]
    run(cmd)
    app_r = os.path.join(GEN, *PACKAGE.split("."), "R.java")
    classes = parse_r(open(app_r).read())
    for package in LIB_PACKAGES:
        write_r(package, classes)
    done = set(LIB_PACKAGES + [PACKAGE])
    for d in libs:
        package = aar_package(d)
        if package in done:
            continue
        done.add(package)
        write_r(package, classes, r_txt_names(d))
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=%s\n" % PACKAGE)
    open(stamp, "w").close()


if __name__ == "__main__":
    main()
