// Stand-in for the outside framework's checked request: a multipart body is parsed (commons-fileupload) into parameters and,
// under the request attribute MULTIPART_FORM_REQUEST, a list of UploadedFileItem.
package com.adventnet.iam.security;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SecurityRequestWrapper extends HttpServletRequestWrapper
{
	private final Map<String, String[]> parameters = new HashMap<>();

	private SecurityRequestWrapper(HttpServletRequest request) throws Exception
	{
		super(request);
		parameters.putAll(request.getParameterMap());
		if (ServletFileUpload.isMultipartContent(request)) {
			ArrayList<UploadedFileItem> files = new ArrayList<>();
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
				if (item.isFormField()) {
					String[] old = parameters.getOrDefault(item.getFieldName(), new String[0]);
					String[] values = Arrays.copyOf(old, old.length + 1);
					values[old.length] = item.getString("UTF-8");
					parameters.put(item.getFieldName(), values);
				} else {
					File file = File.createTempFile("upload", null);
					file.deleteOnExit();
					item.write(file);
					files.add(new UploadedFileItem(item.getName(), file));
				}
			}
			request.setAttribute("MULTIPART_FORM_REQUEST", files);
		}
	}

	public static SecurityRequestWrapper getInstance(HttpServletRequest request)
	{
		SecurityRequestWrapper wrapper = (SecurityRequestWrapper) request.getAttribute(SecurityRequestWrapper.class.getName());
		if (wrapper == null) {
			try {
				wrapper = new SecurityRequestWrapper(request);
			} catch (Exception e) {
				throw new IllegalArgumentException("Unreadable request body", e);
			}
			request.setAttribute(SecurityRequestWrapper.class.getName(), wrapper);
		}
		return wrapper;
	}

	/** Names of the request's parameters (the host declares no fixed ones). */
	public List<String> getDynamicParamNames()
	{
		return new ArrayList<>(parameters.keySet());
	}

	public String getParameter(String name)
	{
		String[] values = parameters.get(name);
		return values == null ? null : values[0];
	}

	public Map<String, String[]> getParameterMap()
	{
		return Collections.unmodifiableMap(parameters);
	}

	public Enumeration<String> getParameterNames()
	{
		return Collections.enumeration(parameters.keySet());
	}

	public String[] getParameterValues(String name)
	{
		return parameters.get(name);
	}
}
