/*
 * Steps of one HTTP exchange; RetryInterceptor calls writeRequest, optionally createRequestBody,
 * then finishRequest, readResponseHeaders and openResponseBody, in that order.
 */
package interceptor;

import aa.v;

import java.net.ProtocolException;

import p9.d0_2;
import p9.f0_2;
import p9.z_2;

import v9.t_2;

public interface HttpCodec {
    void cancel();
    v createRequestBody(z_2 request, long contentLength);
    void finishRequest();
    void flushRequest();
    f0_2 openResponseBody(d0_2 response);
    d0_2.a_2 readResponseHeaders(boolean expectContinue) throws ProtocolException, t_2;
    void writeRequest(z_2 request) throws v9.a_2;
}
