/*
 * Obtains a healthy connection for the chain's request, creates a codec on it, and records that
 * codec on the chain's stream allocation. The request, allocation, codec and connection are then
 * passed to the next interceptor through proceed. Connection and codec failures surface as
 * RouteException, not as a plain IOException.
 */
package net.ralmero;

import interceptor.HttpCodec;
import interceptor.RealInterceptorChain;
import okhttp.Interceptor;
import okhttp.OkHttpClient;
import okhttp.Request;
import okhttp.Response;

import java.io.IOException;

public final class ConnectInterceptor implements Interceptor {
    public final OkHttpClient client;

    public ConnectInterceptor(OkHttpClient client) {
        this.client = client;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request;
        StreamAllocation streamAllocation = realChain.streamAllocation;

        // anything but GET gets the extensive connection health checks
        boolean doExtensiveHealthChecks = !request.method.equals("GET");
        HttpCodec httpCodec;
        try {
            // The connection is found first and the codec is built on it. Any IOException from
            // either step is caught below.
            httpCodec = streamAllocation.findHealthyConnection(realChain.connectTimeout, realChain.readTimeout,
                    realChain.writeTimeout, 0, client.retryOnConnectionFailure, doExtensiveHealthChecks)
                    .newCodec(client, chain, streamAllocation);
            // The codec is stored while holding the stream allocation's connection pool lock.
            // Other code that locks the same pool therefore sees the assignment consistently.
            synchronized (streamAllocation.connectionPool) {
                streamAllocation.codec = httpCodec;
            }
        } catch (IOException e) {
            // The IOException is wrapped in RouteException, so callers can tell that the failure
            // happened while connecting.
            throw new RouteException(e);
        }
        // The connection is read after the codec is set, so it is the one the codec was created
        // on.
        RealConnection connection = streamAllocation.connection();

        return realChain.proceed(request, streamAllocation, httpCodec, connection);
    }
}
