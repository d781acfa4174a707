package com.mivano.qifengcrm.chat.grally;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One album of the device's picture store: its name and the file paths of its pictures, newest
 * first.
 */
public class ImageBucket implements Serializable {
	private static final long serialVersionUID = 1L;
	public String bucketName;
	public List<String> imageList = new ArrayList<String>();
}
