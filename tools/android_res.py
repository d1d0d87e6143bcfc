#!/usr/bin/env python3
"""Android build step, run by Maven (exec-maven-plugin) in generate-sources.

1. Unpacks the classes of every AAR (target/aars/main -> target/classes, target/aars/test ->
   target/test-classes).
2. Links src/main/res, the AARs' res and src/main/AndroidManifest.xml with Debian's aapt2 into
   target/resources.ap_, every id of the committed R.java files pinned to its value.
3. Writes the libraries' R classes (target/generated-sources/r) from each AAR's R.txt names and the
   linked ids; the committed R.java files stay the app's and jlatexmath's R.
4. Writes com/android/tools/test_config.properties, where Robolectric finds the resources.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
WORK = os.path.join(TARGET, "android")
APP_PACKAGE = "org.pelsabex.tt.TTAppAndroid"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED_R = {
    APP_PACKAGE: "src/main/java/org/pelsabex/tt/TTAppAndroid/R.java",
    "ru.noties.jlatexmath.android": "src/main/java/ru/noties/jlatexmath/android/R.java",
}


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit(f"{' '.join(cmd[:3])} failed:\n{result.stdout}{result.stderr}")


def unpack_classes(aar, dest):
    """Copies classes.jar and libs/*.jar of the AAR into dest; kotlin_module files stay."""
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                path = os.path.join(WORK, "jar.tmp")
                with open(path, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(path) as jar:
                    for entry in jar.namelist():
                        if entry.endswith(".class") or entry.endswith(".kotlin_module"):
                            jar.extract(entry, dest)


def fix_library_res(res):
    """The three things of this library set that aapt2 2.19 can't take."""
    for d in glob.glob(os.path.join(res, "*-v31")):
        shutil.rmtree(d)
    macros = {}
    values = glob.glob(os.path.join(res, "values*", "*.xml"))
    for path in values:
        text = open(path, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        for _ in range(5):
            new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
        # android:lStar (API 31) becomes an app attr of the same field name, so that
        # R.styleable.ColorStateListItem_android_lStar still exists.
        new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def read_committed_ids():
    """Lines for aapt2's --stable-ids from the committed R.java files."""
    lines = []
    for path in COMMITTED_R.values():
        text = open(os.path.join(ROOT, path), encoding="utf-8").read()
        for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", text, re.S):
            if cls == "styleable":
                continue
            for name, value in re.findall(r"public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", body):
                if cls == "style":
                    name = name.replace("_", ".")
                lines.append(f"{APP_PACKAGE}:{cls}/{name} = {value}")
    return sorted(set(lines))


def library_packages():
    """(package, R.txt path) of every AAR that has resources names."""
    out = []
    for d in sorted(glob.glob(os.path.join(WORK, "lib", "*"))):
        manifest = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = os.path.join(d, "R.txt")
        if package not in COMMITTED_R and os.path.exists(rtxt) and os.path.getsize(rtxt):
            out.append((package, rtxt))
    return out


def write_library_r(final_rtxt, out_dir):
    final = {}
    for line in open(final_rtxt, encoding="utf-8"):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        final[(typ, name)] = (kind, value)
    shutil.rmtree(out_dir, ignore_errors=True)
    for package, rtxt in library_packages():
        classes = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.split(" ", 3)
            if len(parts) < 4:
                continue
            kind, typ, name = parts[:3]
            found_kind, value = final.get((typ, name), (kind, "{ }" if kind == "int[]" else "0"))
            classes.setdefault(typ, []).append(f"        public static {found_kind} {name} = {value};")
        path = os.path.join(out_dir, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w", encoding="utf-8") as f:
            f.write(f"package {package};\n\npublic final class R {{\n")
            for typ, fields in classes.items():
                f.write(f"    public static final class {typ} {{\n" + "\n".join(fields) + "\n    }\n")
            f.write("}\n")


def main():
    os.makedirs(WORK, exist_ok=True)
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    lib_zips = []
    for scope, dest in (("main", classes), ("test", test_classes)):
        for aar in sorted(glob.glob(os.path.join(TARGET, "aars", scope, "*.aar"))):
            name = os.path.basename(aar)[:-4]
            lib = os.path.join(WORK, "lib", name)
            compiled = os.path.join(lib, "res.zip")
            stamp = os.path.join(lib, "stamp")
            if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar) \
                    or not os.path.isdir(dest) or not os.listdir(dest):
                shutil.rmtree(lib, ignore_errors=True)
                os.makedirs(lib)
                unpack_classes(aar, dest)
                with zipfile.ZipFile(aar) as z:
                    for entry in z.namelist():
                        if entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                            z.extract(entry, lib)
                res = os.path.join(lib, "res")
                if scope == "main" and os.path.isdir(res):
                    fix_library_res(res)
                    run("aapt2", "compile", "--dir", res, "-o", compiled)
                open(stamp, "w").close()
            if os.path.exists(compiled):
                lib_zips.append(compiled)

    app_zip = os.path.join(WORK, "app-res.zip")
    run("aapt2", "compile", "--dir", os.path.join(ROOT, "src/main/res"), "-o", app_zip)
    ids = os.path.join(WORK, "stable-ids.txt")
    with open(ids, "w") as f:
        f.write("\n".join(read_committed_ids()) + "\n")

    apk = os.path.join(TARGET, "resources.ap_")
    final_rtxt = os.path.join(WORK, "R.txt")
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    # aapt2 2.19 and framework-res (API 29) predate <queries> (API 30) and dataExtractionRules
    # (API 31): aapt2 links a copy without them, Robolectric reads the whole manifest.
    link_manifest = os.path.join(WORK, "AndroidManifest.xml")
    with open(link_manifest, "w", encoding="utf-8") as f:
        text = re.sub(r"\s*<queries>.*?</queries>", "", open(manifest, encoding="utf-8").read(), flags=re.S)
        f.write(re.sub(r'\s*android:dataExtractionRules="[^"]*"', "", text))
    # The AARs' assets (jlatexmath's fonts) go under the app's, as in a merged build.
    assets = os.path.join(WORK, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "main", "*.aar"))):
        with zipfile.ZipFile(aar) as z:
            z.extractall(WORK, [n for n in z.namelist() if n.startswith("assets/")])
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        shutil.copytree(os.path.join(ROOT, "src/main/assets"), assets, dirs_exist_ok=True)
    cmd = ["aapt2", "link", "--auto-add-overlay", "-I", FRAMEWORK, "--manifest", link_manifest,
           "--stable-ids", ids, "--output-text-symbols", final_rtxt, "-o", apk]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for z in lib_zips + [app_zip]:
        cmd += ["-R", z]
    run(*cmd)
    write_library_r(final_rtxt, os.path.join(TARGET, "generated-sources", "r"))

    config = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_merged_assets={assets}\n"
                f"android_resource_apk={apk}\nandroid_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
