/*
 * Builds string and multipart requests and submits them to the held Volley RequestQueue. Default
 * headers are written first and caller headers after them, so a caller header with the same key
 * replaces the default. The multipart body comes from anonymous overrides that read the captured
 * params, data and headers when the body is built. userAgent is read at build time, so it must be
 * set before requests are created.
 */
package net.syvevex;

import logging.Logger2;
import api.HttpRequest;
import api.StringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestFactory extends AbstractRequestFactory {

	public RequestQueue queue;
	public String userAgent;

	public HttpRequestFactory(RequestQueue httpQueue){
		this.queue = httpQueue;
	}
	@Override
	public HttpRequest newStringRequest(int method, String url,final Object params,
			HttpRequest.ErrorListener listener, final HttpRequest.FileData data, final Map<String, String> headers) {
		// params must be a String and listener a StringListener, or the casts throw
		// ClassCastException.
		StringRequest request = new StringRequest(method, url, (String) params, (HttpRequest.StringListener) listener, data);
		request.headers.put("User-Agent", userAgent);
		request.headers.put("Accept-Charset", "UTF-8");
		request.headers.put("Content-Type", "text/plain; charset=UTF-8");
		if(headers!= null){
			for(String key : headers.keySet()){
				request.headers.put(key, headers.get(key));
			}
		}
		return request;
	}

	@Override
	public HttpRequest newMultipartRequest(int method, String url,final Object params, final byte[] data, 
			final HttpRequest.ErrorListener listener, HttpRequest.FileData data2, final Map<String, String> headers){

		// getParams and getFileParts are called when getBody builds the body, not here.
		MultipartRequest request = new MultipartRequest(method,url, (HttpRequest.SuccessListener) listener, data2){

			@Override
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// The whole params object becomes one text part named requestParams.
				map.put("requestParams", (String) params);
				return map;
			}

			@Override
			public Map<String, FilePart> getFileParts() {
				String uName = null;
				// The file part is named from the referenceId header if present. Otherwise it uses
				// the current time in milliseconds. For example, referenceId "r7" gives "r7.zip".
				if(headers != null && headers.containsKey("referenceId")){
					uName = headers.get("referenceId");
				}
				Map<String, FilePart> map = new HashMap<String, MultipartRequest.FilePart>();
				uName = uName == null ? String.valueOf(System.currentTimeMillis()) : uName;
				map.put("file", new FilePart(uName+".zip", data));
				return map;
			}

		};

		// If AuthFailureError is thrown, only the stack trace is printed. The request is still
		// returned with whatever headers had been set.
		try {
			setMultipartHeaders(request,headers);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}

		return (HttpRequest) request;
	}

	/**
	 * getHeaders returns the request's own header map, so these puts change the request directly.
	 */
	public final void setMultipartHeaders(MultipartRequest request, Map<String, String> headers) throws AuthFailureError{
		request.getHeaders().put("User-Agent", userAgent);
		request.getHeaders().put("Accept-Charset", "UTF-8");
		// The content type carries the request's boundary, which must match the one getBody
		// writes.
		request.getHeaders().put("Content-Type", request.getBodyContentType());
		if(headers!= null){
			for(String key : headers.keySet()){
				request.getHeaders().put(key, headers.get(key));
			}
		}
		// only header names are logged, values may hold credentials
		Logger2.log("StringClient : MultipartRequest : ", "setHeader : " +request.getHeaders().keySet().toString());

	}

	@Override
	public HttpRequest enqueue(HttpRequest request) {
		// Only StringRequest and MultipartRequest instances are queued. Any other type throws
		// IllegalArgumentException, and the same request object is returned.
		if(request instanceof StringRequest){
			queue.add((StringRequest)request);
		}else if(request instanceof MultipartRequest){
			queue.add((MultipartRequest)request);
		}else{
			throw new IllegalArgumentException("Invlid Request");
		}
		return request;
	}

}
