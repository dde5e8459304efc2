package com.tibco.ps.model.template;

import com.tibco.pof.entity.Entity;

import java.util.Iterator;

/**
 * A template item of the app domain: its files are its TemplateFileContent children, named by path;
 * property lastModified holds its modification time in milliseconds.
 */
public class TemplateItem extends Entity {
	public long getLastModificationDate() {
		String modified = getProperty("lastModified");
		return modified == null ? 0 : Long.parseLong(modified);
	}

	public TemplateFileContent getFile(String path) {
		for (Iterator i = getChildren(TemplateFileContent.class).iterator(); i.hasNext();) {
			TemplateFileContent file = (TemplateFileContent) i.next();
			if (path.equals(file.getName())) {
				return file;
			}
		}
		return null;
	}
}
