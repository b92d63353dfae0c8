package net.syvevex;

import api.HttpRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Request whose body is sent as multipart/form-data. Subclasses supply text parts through
 * getParams and file parts through getFileParts; both return null here, so the body is then only
 * the closing delimiter.
 */
public class MultipartRequest extends Request implements HttpRequest
{

	public Response.ErrorListener errorListener;
	public HttpRequest.SuccessListener responseListener;

	/**
	 * One boundary per instance, built from the creation time in milliseconds. getBodyContentType
	 * and every part written by getBody must use this same value.
	 */
	public final String boundary = "acmeclient-" + System.currentTimeMillis();

	public MultipartRequest(int method, String url, SuccessListener listener, Response.ErrorListener errorListener) 
	{
		super(method, url, errorListener);
		this.responseListener = listener;
		this.errorListener = errorListener;
	}

	@Override
	public void deliverResponse(Object response) 
	{
		// The cast holds because parseNetworkResponse wraps the raw NetworkResponse as the result.
		NetworkResponse responseObj = (NetworkResponse) response;
		responseListener.onResponse(responseObj);
	}

	@Override
	public void deliverError(VolleyError error) 
	{
		errorListener.onErrorResponse(error);
	}

	@Override
	public String getBodyContentType() 
	{
		return "multipart/form-data;boundary=" + boundary;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try 
		{
			// populate text payload
			Map<String, String> params = getParams();
			// A null or empty map writes no parts.
			if (params != null && params.size() > 0) 
			{
				writeTextParts(dos, params, "UTF-8");
			}

			// populate file payload
			Map<String, FilePart> files = getFileParts();
			if (files != null && files.size() > 0) 
			{
				writeFileParts(dos, files);
			}

			// close multipart form data after text and file data
			dos.writeBytes("--" + boundary + "--" + "\r\n");

			return bos.toByteArray();			

		}
		catch (IOException e) 
		{
			e.printStackTrace();
			// On an IOException the body is null.
			return null;
		}


	}

	/**
	 * Custom method handle data payload.
	 * 
	 * @return Map data part label with data value.
	 */
	@Override
	public Map<String, String> getParams()
	{
		return null;
	}

	/**
	 * Custom method handle file payload.
	 * 
	 * @return Map data part label with file value.
	 */
	public Map<String, FilePart> getFileParts(){
		return null;
	}

	/**
	 * Write a data part to dataOutputStream
	 * 
	 * @param dos
	 * @param name
	 * @param value
	 * @throws IOException
	 */
	public final void writeTextPart(DataOutputStream dos, String name, String value)
			throws IOException 
			{
		// first write the boundary
		dos.writeBytes("--" + boundary + "\r\n");
		// The part headers end with an empty CRLF line before the value. The value ends with CRLF
		// so the next delimiter starts on its own line.
		dos.write(("Content-Disposition: form-data; name=\"" + name + "\"" + "\r\n").getBytes("UTF-8"));
		dos.writeBytes("\r\n");
		// then the body
		dos.write((value + "\r\n").getBytes("UTF-8"));
			}

	/**
	 * Write all data parts to dataOutputStream
	 * 
	 * @param dos
	 * @param params
	 * @param encoding
	 * @throws IOException
	 */
	public final void writeTextParts(DataOutputStream dos, Map<String, String> params, String encoding)
			throws IOException 
	{
		try {
			for (Entry<String, String> entry : params.entrySet()) {
				writeTextPart(dos, entry.getKey(), entry.getValue());
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + encoding, e);
		}
	}

	/**
	 * Write file part to dataOutputStram
	 * 
	 * @param dos
	 * @param files
	 * @throws IOException
	 */
	public final void writeFileParts(DataOutputStream dos, Map<String, FilePart> files) throws IOException 
	{
		// Content is copied in chunks of at most 1024 * 1024 = 1,048,576 bytes. For example,
		// 2,621,440 bytes are read as 1,048,576, then 1,048,576, then 524,288.
		int maxBufferSize = 1024 * 1024;
		for(Entry<String,FilePart> f : files.entrySet()){
			FilePart file = f.getValue();
			String name = f.getKey();
			// first write the boundary
			dos.writeBytes("--" + boundary + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\""
					+ "; filename=\""
					+ file.fileName
					+ "\"" + "\r\n");
			dos.writeBytes("\r\n");

			// now write the file data
			ByteArrayInputStream fis = new ByteArrayInputStream(file.content);
			int bytesAvailable = fis.available();

			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			int bytesRead = fis.read(buffer, 0, bufferSize);
			// The loop ends once read returns 0 or -1. An empty content array still gets its
			// headers and the trailing CRLF.
			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = fis.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fis.read(buffer, 0, bufferSize);
			}

			dos.writeBytes("\r\n");

		}

	}

	/**
	 * Wrapper class for file part, holding both file name and content
	 * for multipart form post body
	 * 
	 */
	public class FilePart {
		public String fileName;
		public byte[] content;

		public FilePart(String fileName, byte[] content) {
			this.fileName = fileName;
			this.content = content;
		}
	}


	public Map<String,String> headers;
	{
		// The instance initializer runs before the constructor body, so headers is non-null once
		// construction finishes.
		this.headers = new HashMap<String,String>(4);
	}

	/**
	 * A null value removes the header rather than storing null.
	 */
	public void setAuthorization(String authorization) {
		if (authorization == null) {
			headers.remove("Authorization");
		} else {
			headers.put("Authorization", authorization);
		}
	}

	@Override	public Map<String, String> getHeaders() {
		// Returns the live map, so callers can add headers through it. The empty fallback is
		// immutable.
		return headers!=null? headers : Collections.<String, String>emptyMap();
	}


	@Override
	public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
		try {
			// Cache metadata comes from the response headers. Any exception is turned into a
			// ParseError response.
			Cache.Entry ce = HttpHeaderParser.parseCacheHeaders(response);
			return Response.success(response, ce);

		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

}
