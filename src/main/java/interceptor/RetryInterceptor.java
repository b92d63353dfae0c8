/*
 * Performs the network exchange for one request through the chain's HttpCodec. It writes the
 * request headers, streams the body unless an Expect: 100-continue check already yields a
 * response, reads the response headers and attaches the response body, and the codec calls must
 * follow that order. A Connection: close header on either the request or the response makes it
 * call transmitter.f(). A 204 or 205 response with a positive body length is rejected.
 */
package interceptor;

import aa.o_2;
import aa.q;
import aa.v;

import java.net.ProtocolException;
import java.util.Objects;
import java.util.logging.Logger;

import p9.d0_2;
import p9.f0_2;
import p9.t_2;
import p9.z_2;

import interceptor.f_2;

public final class RetryInterceptor implements t_2 {
    public final boolean forWebSocket;

    public static final class CountingSink extends aa.i {
        public long bytesWritten;

        public CountingSink(v delegate) {
            super(delegate);
        }

        @Override
        public void i(aa.e source, long byteCount) {
            // The count is added only after the delegate write returns, so a failed write is not
            // counted in bytesWritten.
            c.i(source, byteCount);
            this.bytesWritten += byteCount;
        }
    }

    public RetryInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public d0_2 a(t_2.a_2 chain) {
        try {
            d0_2.a_2 responseBuilder;
            f_2 realChain = (f_2) chain;
            HttpCodec codec = realChain.c;
            s9.f_2 transmitter = realChain.b;
            s9.c_2 connection = realChain.d;
            z_2 request = realChain.f;
            long sentRequestMillis = System.currentTimeMillis();
            Objects.requireNonNull(realChain.h);
            codec.writeRequest(request);
            Objects.requireNonNull(realChain.h);
            // The body path runs only when u.d_2.A(request.b) holds and request.d is non-null;
            // otherwise responseBuilder stays null and the headers are read after finishRequest.
            if (!u.d_2.A(request.b) || request.d == null) {
                responseBuilder = null;
            } else {
                // With Expect: 100-continue the headers are flushed and the reply is read early: a
                // null builder lets the body be sent, while a non-null builder is the final
                // response and the body is skipped.
                if ("100-continue".equalsIgnoreCase(request.c.a("Expect"))) {
                    codec.flushRequest();
                    Objects.requireNonNull(realChain.h);
                    responseBuilder = codec.readResponseHeaders(true);
                } else {
                    responseBuilder = null;
                }
                if (responseBuilder == null) {
                    Objects.requireNonNull(realChain.h);
                    // request.d.a() gives the length that is passed to createRequestBody.
                    CountingSink requestBodySink = new CountingSink(codec.createRequestBody(request, request.d.a()));
                    Logger logger = o_2.a;
                    q bufferedSink = new q(requestBodySink);
                    request.d.c(bufferedSink);
                    bufferedSink.close();
                    Objects.requireNonNull(realChain.h);
                } else if (!connection.h()) {
                    transmitter.f();
                }
            }
            codec.finishRequest();
            if (responseBuilder == null) {
                Objects.requireNonNull(realChain.h);
                responseBuilder = codec.readResponseHeaders(false);
            }
            responseBuilder.a = request;
            responseBuilder.e = transmitter.b().f;
            // k holds the time taken before writeRequest and l the time the headers were read.
            responseBuilder.k = sentRequestMillis;
            responseBuilder.l = System.currentTimeMillis();
            d0_2 response = responseBuilder.a();
            int code = response.e;
            // A 100 interim status means the real headers follow, so they are read once more; a
            // second 100 does not loop.
            if (code == 100) {
                responseBuilder = codec.readResponseHeaders(false);
                responseBuilder.a = request;
                responseBuilder.e = transmitter.b().f;
                responseBuilder.k = sentRequestMillis;
                responseBuilder.l = System.currentTimeMillis();
                response = responseBuilder.a();
                code = response.e;
            }
            Objects.requireNonNull(realChain.h);
            f0_2 body;
            // A 101 upgrade on a websocket gets q9.c_2.c as its body, so the codec's response
            // stream is not opened.
            if (this.forWebSocket && code == 101) {
                responseBuilder = new d0_2.a_2(response);
                body = q9.c_2.c;
            } else {
                responseBuilder = new d0_2.a_2(response);
                body = codec.openResponseBody(response);
            }
            responseBuilder.g = body;
            d0_2 result = responseBuilder.a();
            if ("close".equalsIgnoreCase(result.c.c.a("Connection"))) {
                transmitter.f();
            } else {
                String connectionHeader = result.h.a("Connection");
                if ("close".equalsIgnoreCase(connectionHeader != null ? connectionHeader : null)) {
                    transmitter.f();
                }
            }
            // 204 and 205 carry no content, so a 204 whose result.i.f() is 12 throws "HTTP 204 had
            // non-zero Content-Length: 12".
            if ((code == 204 || code == 205) && result.i.f() > 0L) {
                throw new ProtocolException(android.support.v4.media.a_2.t("HTTP ", code, " had non-zero Content-Length: ")
                        .append(result.i.f()).toString());
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions such as ProtocolException leave unchanged, since a() declares
            // none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as it is; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
