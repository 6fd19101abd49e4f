package com.alnora.gwfttx.upload;

import com.alnora.gwfttx.MyApp;

import java.util.List;

/**
 * The same upload, started where no Context is at hand; its progress reaches MyApp's upload
 * notification through the same broadcasts.
 */
public class HttpMultipartPostNotify extends HttpMultipartPost {

	public HttpMultipartPostNotify(List<String> files) {
		super(MyApp.getInstance(), files);
	}
}
