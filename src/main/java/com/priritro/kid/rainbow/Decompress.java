/*
 * Extracts every entry of the zip at zipFile into location, streaming each file through a 1 KB
 * buffer. Directory entries become folders and file entries are written to location plus the entry
 * name, so location needs its trailing separator.
 */
package com.priritro.kid.rainbow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks every entry of a zip file into a folder. The folder path ends with "/".
 */
public class Decompress {
	private String zipFile;
	private String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry ze;
		byte[] buffer = new byte[1024];
		int length;
		// getNextEntry returns null after the last entry, which ends the loop; the inner read loop
		// stops at the end of the current entry.
		while ((ze = zin.getNextEntry()) != null) {
			if (ze.isDirectory()) {
				new File(location + ze.getName()).mkdirs();
			} else {
				FileOutputStream fout = new FileOutputStream(location + ze.getName());
				while ((length = zin.read(buffer)) > 0) {
					fout.write(buffer, 0, length);
				}
				fout.close();
			}
			zin.closeEntry();
		}
		zin.close();
	}
}
