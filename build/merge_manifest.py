"""Merges the AARs' manifests into the app's, as Android's manifest merger would for this build:
usage: merge_manifest.py <app manifest> <aar-x dir> <out>. Components of the same name are joined
(their children, e.g. ComponentDiscoveryService's meta-data, are added up); the app's own entries
win; ${applicationId} becomes the app's package."""
import glob, os, sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')
app = ET.parse(sys.argv[1])
root = app.getroot()
package = root.get('package')
application = root.find('application')
components = {(e.tag, e.get(A + 'name')): e for e in application}
permissions = {e.get(A + 'name') for e in root.findall('uses-permission')}
for path in sorted(glob.glob(os.path.join(sys.argv[2], '*', 'AndroidManifest.xml'))):
    lib = ET.parse(path).getroot()
    for p in lib.findall('uses-permission') + lib.findall('permission'):
        if p.get(A + 'name') not in permissions:
            permissions.add(p.get(A + 'name'))
            root.insert(list(root).index(application), p)
    lib_application = lib.find('application')
    for e in ([] if lib_application is None else list(lib_application)):
        key = (e.tag, e.get(A + 'name'))
        if key in components:
            components[key].extend(child for child in e if child.tag == 'meta-data')
        else:
            components[key] = e
            application.append(e)
for e in root.iter():
    for k, v in e.attrib.items():
        e.set(k, v.replace('${applicationId}', package))
app.write(sys.argv[3], encoding='utf-8', xml_declaration=True)
