/*
 * Filename filter that matches a file's extension.
 */
package com.example.util;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
	public String extension;

	public ExtensionFilter(String ext) {
		this.setExtension(ext);
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Only the text after the first dot counts: with "jpg", "a.JPG" matches but "a.b.jpg" and
		// "readme" do not.
		String[] parts = name.split("\\.");
		return parts.length > 1 && parts[1].equalsIgnoreCase(this.getExtension());
	}

}
