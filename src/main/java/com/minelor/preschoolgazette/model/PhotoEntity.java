/*
 * Describes one uploaded photo by ID, file size, MIME type, thumbnail URL and full URL, as read
 * from JSON via Gson. equals and hashCode cover the same five fields, tolerate null strings and
 * require the exact same runtime class.
 */
package com.minelor.preschoolgazette.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoEntity extends Entity {
	private static final long serialVersionUID = -8409270374573635133L;

	@Expose
	public int ID;
	
	@Expose
	@SerializedName("FileSize")
	public int fileSize;
	
	@Expose
	@SerializedName("MimeType")
	public String mimeType;
	
	@Expose
	@SerializedName("ThumbnailURL")
	public String thumbnailURL;
	
	@Expose
	@SerializedName("URL")
	public String url;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields combine as result = 31 * result + field. For ID 2 and fileSize 10 with all
		// strings null: 1 becomes 33, then 1033, then 32023, 992713 and finally 30774103.
		result = prime * result + ID;
		result = prime * result + fileSize;
		result = prime * result + ((mimeType == null) ? 0 : mimeType.hashCode());
		result = prime * result + ((thumbnailURL == null) ? 0 : thumbnailURL.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PhotoEntity other = (PhotoEntity) obj;
		if (ID != other.ID)
			return false;
		if (fileSize != other.fileSize)
			return false;
		if (mimeType == null) {
			if (other.mimeType != null)
				return false;
		} else if (!mimeType.equals(other.mimeType))
			return false;
		if (thumbnailURL == null) {
			if (other.thumbnailURL != null)
				return false;
		} else if (!thumbnailURL.equals(other.thumbnailURL))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
}
