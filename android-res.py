#!/usr/bin/env python3
"""Android part of the plain-Maven build; exec-maven-plugin runs it in generate-sources.

usage: python3 android-res.py APP_PACKAGE [EXTRA_R_PACKAGE[:EXTRA_R_PACKAGE...] ...]
(a module without src/main/AndroidManifest.xml gets step 1 only)

1. every target/aar/*.aar (copied there by maven-dependency-plugin):
   classes.jar -> unpacked into target/classes (compile + test class path), res/ kept for aapt
2. aapt (aapt1) compiles src/main/res + the AARs' res/ (and src/main/assets) into target/res.ap_ and writes R.java
   for APP_PACKAGE, the EXTRA_R_PACKAGEs and every AAR package with a non-empty R.txt
   into target/generated-sources/r
3. package byte 0x7f -> 0x6f in those R.java files and inside res.ap_
   (resources.arsc and every compiled XML file)
4. target/test-classes/com/android/tools/test_config.properties, read by Robolectric
"""
import glob, io, os, re, shutil, struct, subprocess, sys, zipfile

PKG_ID = 0x6f
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST, RES, ASSETS = 'src/main/AndroidManifest.xml', 'src/main/res', 'src/main/assets'
T = 'target'
GEN, AP, CLASSES, AARX = T + '/generated-sources/r', T + '/res.ap_', T + '/classes', T + '/aar-x'
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def unpack_aars():
    res_dirs, packages = [], []
    shutil.rmtree(AARX, ignore_errors=True)
    for aar in sorted(glob.glob(T + '/aar/*.aar')):
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            if 'classes.jar' in names:
                with zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))) as cj:
                    cj.extractall(CLASSES, [n for n in cj.namelist() if n.endswith('.class')])
            res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
            if res:
                d = os.path.join(AARX, os.path.basename(aar)[:-4])
                z.extractall(d, res)
                res_dirs.append(d + '/res')
            if 'R.txt' in names and z.read('R.txt').strip():
                pkg = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode()
                if pkg not in packages:
                    packages.append(pkg)
    return res_dirs, packages


def run_aapt(app_pkg, extra, res_dirs):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK_RES,
           '-S', RES]  # first -S wins on conflicts
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['--custom-package', app_pkg, '-J', GEN, '-F', AP]
    if extra:
        cmd += ['--extra-packages', ':'.join(extra)]
    subprocess.run(cmd, check=True)


def fix_id(b, o):  # a 32-bit resource id (ResTable_ref, resource map entry) at o
    if b[o + 3] == 0x7f:
        b[o + 3] = PKG_ID


def fix_value(b, o):  # Res_value at o: uint16 size, uint8 res0, uint8 dataType, uint32 data
    if b[o + 3] in REF_TYPES:
        fix_id(b, o + 4)


def chunks(b, start, end):
    while start < end:
        typ, hsz, size = struct.unpack_from('<HHI', b, start)
        yield typ, start, hsz, size
        start += size


def patch_arsc(b):
    for typ, p, hsz, size in chunks(b, struct.unpack_from('<H', b, 2)[0], len(b)):
        if typ != 0x0200:  # RES_TABLE_PACKAGE_TYPE
            continue
        if struct.unpack_from('<I', b, p + 8)[0] == 0x7f:
            struct.pack_into('<I', b, p + 8, PKG_ID)
        for ctyp, t, thsz, _ in chunks(b, p + hsz, p + size):
            if ctyp != 0x0201:  # RES_TABLE_TYPE_TYPE
                continue
            flags, count, entries = b[t + 9], *struct.unpack_from('<II', b, t + 12)
            for i in range(count):
                if flags & 0x01:  # sparse
                    off = struct.unpack_from('<H', b, t + thsz + 4 * i + 2)[0] * 4
                elif flags & 0x02:  # 16-bit offsets
                    off = struct.unpack_from('<H', b, t + thsz + 2 * i)[0]
                    if off == 0xffff:
                        continue
                    off *= 4
                else:
                    off = struct.unpack_from('<I', b, t + thsz + 4 * i)[0]
                    if off == 0xffffffff:
                        continue
                e = t + entries + off
                esize, eflags = struct.unpack_from('<HH', b, e)
                if eflags & 0x0008:  # compact entry: dataType in the flags' high byte, data at +4
                    if (eflags >> 8) in REF_TYPES:
                        fix_id(b, e + 4)
                elif eflags & 0x0001:  # map entry: parent, count, then ResTable_map{name, Res_value}
                    fix_id(b, e + 8)
                    m = e + esize
                    for _ in range(struct.unpack_from('<I', b, e + 12)[0]):
                        fix_id(b, m)
                        fix_value(b, m + 4)
                        m += 12
                else:
                    fix_value(b, e + esize)


def add_library_chunk(b):
    # The runtime (libandroidfw, and Robolectric's Java port of it) maps only package ids 0x01 and
    # 0x7f by itself; any other id used in references must be listed in the package's
    # RES_TABLE_LIBRARY_TYPE chunk (aapt2 --package-id writes the same chunk), else bags that use
    # 0x6f keys (styles, themes, attr enums/flags) fail: "Failed to resolve key 0x6f... in bag".
    # So append {packageId 0x6f, packageName = this package's name} to the package chunk.
    for typ, p, hsz, size in chunks(b, struct.unpack_from('<H', b, 2)[0], len(b)):
        if typ == 0x0200 and struct.unpack_from('<I', b, p + 8)[0] == PKG_ID:
            name = bytes(b[p + 12:p + 12 + 256])  # char16_t name[128]
            lib = struct.pack('<HHII', 0x0203, 12, 12 + 260, 1) + struct.pack('<I', PKG_ID) + name
            b[p + size:p + size] = lib
            struct.pack_into('<I', b, p + 4, size + len(lib))  # package chunk size
            struct.pack_into('<I', b, 4, len(b))  # table chunk size
            return


def patch_xml(b):
    for typ, o, hsz, size in chunks(b, struct.unpack_from('<H', b, 2)[0], len(b)):
        if typ == 0x0180:  # resource map: attribute name -> attr id
            for q in range(o + hsz, o + size, 4):
                fix_id(b, q)
        elif typ == 0x0102:  # start element: attributes carry a Res_value at +12
            ext = o + hsz
            astart, asize, acount = struct.unpack_from('<HHH', b, ext + 8)
            for i in range(acount):
                fix_value(b, ext + astart + i * asize + 12)
        elif typ == 0x0104:  # CDATA
            fix_value(b, o + hsz + 4)


def patch_ap():
    with zipfile.ZipFile(AP) as zin:
        items = [(i, bytearray(zin.read(i))) for i in zin.infolist()]
    with zipfile.ZipFile(AP, 'w') as zout:
        for info, b in items:
            if info.filename == 'resources.arsc':
                patch_arsc(b)
                add_library_chunk(b)
            elif info.filename.endswith('.xml') and b[:4] == b'\x03\x00\x08\x00':  # RES_XML_TYPE
                patch_xml(b)
            zout.writestr(info, bytes(b))


def patch_r_java():
    for f in glob.glob(GEN + '/**/R.java', recursive=True):
        with open(f) as fh:
            s = fh.read()
        with open(f, 'w') as fh:
            fh.write(re.sub(r'\b0x7f([0-9a-fA-F]{6})\b', '0x%02x\\1' % PKG_ID, s))


def write_test_config(app_pkg):
    d = T + '/test-classes/com/android/tools'
    os.makedirs(d, exist_ok=True)
    with open(d + '/test_config.properties', 'w') as fh:
        fh.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                 % (os.path.abspath(MANIFEST), os.path.abspath(AP), app_pkg))
        if os.path.isdir(ASSETS):
            fh.write('android_merged_assets=%s\n' % os.path.abspath(ASSETS))


if __name__ == '__main__':
    app_pkg, extra = sys.argv[1], [p for a in sys.argv[2:] for p in a.split(':') if p]
    res_dirs, lib_pkgs = unpack_aars()
    if not os.path.exists(MANIFEST):  # a module without resources: AAR classes only
        sys.exit(0)
    run_aapt(app_pkg, [p for p in extra + lib_pkgs if p != app_pkg], res_dirs)
    patch_r_java()
    patch_ap()
    write_test_config(app_pkg)
