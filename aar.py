"""Unzips the classes of every AAR in a folder (classes.jar, libs/*.jar) into a class folder: aar.py AARS CLASSES"""
import glob, io, sys, zipfile

for aar in map(zipfile.ZipFile, glob.glob(sys.argv[1] + "/*.aar")):
    for name in aar.namelist():
        if name == "classes.jar" or name.startswith("libs/") and name.endswith(".jar"):
            zipfile.ZipFile(io.BytesIO(aar.read(name))).extractall(sys.argv[2])
