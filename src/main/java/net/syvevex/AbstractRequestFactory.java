/*
 * Declares what a request factory must provide: building a string request, building a multipart
 * request, and enqueue to submit a request built by the factory.
 */
package net.syvevex;

import api.HttpRequest;

import java.util.Map;

public abstract class AbstractRequestFactory {

	public abstract HttpRequest enqueue(HttpRequest request);

	public abstract HttpRequest newStringRequest(int method, String url,
			Object params, HttpRequest.ErrorListener listener, HttpRequest.FileData data, Map<String, String> headers2);

	public abstract HttpRequest newMultipartRequest(int method, String url,
			Object params, byte[] data, HttpRequest.ErrorListener listener, HttpRequest.FileData data2,  Map<String, String> headers2);

}
