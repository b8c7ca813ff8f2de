package com.pelvania.cutpastephotoart;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One picture of the album, with its check state in the grid.
 */
public class Photo_Grid_item {

	private File file;
	/**
	 * Unchecked until setCheck is called.
	 */
	private boolean check;

	public Photo_Grid_item(File file) {
		this.file = file;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	public String getName() {
		return file.getName();
	}

	public File getFile() {
		return file;
	}

	/**
	 * The date and time of the file's last change, as shown under the thumbnail.
	 */
	public String getTime() {
		// The month name follows the device locale. A missing file has lastModified 0, so it shows
		// the epoch in local time.
		return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
