/*
 * Applies connection specs, tried in list order, to a TLS socket across connection attempts. Each
 * configureSocket call takes the first compatible spec at or after nextModeIndex and moves the
 * index past it. A retry therefore falls back to later specs. The call then narrows the socket's
 * enabled protocols and cipher suites to that spec, adding the fallback signalling suite when
 * isFallback is true. isFallback is only read here. hasCompatibleFallback records whether any
 * later spec could still be tried.
 */
package net.ralmero;

import internal.Util;
import okhttp.CipherSuite;
import okhttp.ConnectionSpec;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {

    public final List<ConnectionSpec> connectionSpecs;

    
    /**
     * Position in connectionSpecs where the next configureSocket search starts. It only grows, so
     * a spec that was chosen is never chosen again.
     */
    public int nextModeIndex = 0;

    
    public boolean isFallback;

    
    /**
     * Rewritten on every successful configureSocket call.
     */
    public boolean hasCompatibleFallback;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

  
    public ConnectionSpec configureSocket(SSLSocket socket) throws UnknownServiceException {
        ConnectionSpec tlsConfiguration = null;
        int i;
        int size;
        // Example: with specs [A, B, C] and A compatible, the first call picks A and sets
        // nextModeIndex to 1. The next call starts its search at B.
        for (i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(socket)) {
                tlsConfiguration = connectionSpec;
                nextModeIndex = i + 1;
                break;
            }
        }

        // This is reached when no spec from nextModeIndex onward is compatible, including an empty
        // list or a list that is already used up.
        if (tlsConfiguration == null) {
            
            throw new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback=" + isFallback
                            + ", modes=" + connectionSpecs
                            + ", supported protocols=" + Arrays.toString(socket.getEnabledProtocols()));
        }

        // This runs after nextModeIndex has moved, so it looks only at specs after the chosen one.
        hasCompatibleFallback = isFallbackPossible(socket);

        // keep only the cipher suites and TLS versions that the socket has enabled
        String[] cipherSuites = tlsConfiguration.cipherSuites != null
                ? Util.intersect(CipherSuite.ORDER_BY_NAME, socket.getEnabledCipherSuites(), tlsConfiguration.cipherSuites)
                : socket.getEnabledCipherSuites();
        // A null tlsVersions list keeps every protocol the socket already enables.
        String[] tlsVersions = tlsConfiguration.tlsVersions != null
                ? Util.intersect(Util.NATURAL_ORDER, socket.getEnabledProtocols(), tlsConfiguration.tlsVersions)
                : socket.getEnabledProtocols();

        // The search covers supported suites, not enabled ones, so the signalling suite is found
        // even when it is not enabled. The name is matched with the ORDER_BY_NAME comparator, and
        // the socket's own spelling of it is kept.
        String[] supportedCipherSuites = socket.getSupportedCipherSuites();
        int fallbackScsvIndex = -1;
        for (int j = 0; j < supportedCipherSuites.length; j++) {
            if (CipherSuite.ORDER_BY_NAME.compare(supportedCipherSuites[j], "TLS_FALLBACK_SCSV") == 0) {
                fallbackScsvIndex = j;
                break;
            }
        }
        // on a fallback attempt the signalling cipher suite is appended
        if (isFallback && fallbackScsvIndex != -1) {
            String fallbackScsv = supportedCipherSuites[fallbackScsvIndex];
            // Example: three chosen suites become a four-element array with the signalling suite
            // last.
            String[] withFallback = new String[cipherSuites.length + 1];
            System.arraycopy(cipherSuites, 0, withFallback, 0, cipherSuites.length);
            withFallback[withFallback.length - 1] = fallbackScsv;
            cipherSuites = withFallback;
        }

        // The builder starts from the chosen spec and replaces only its suite and version lists
        // with the narrowed arrays.
        ConnectionSpec.Builder builder = new ConnectionSpec.Builder(tlsConfiguration);
        builder.cipherSuites(cipherSuites);
        builder.tlsVersions(tlsVersions);
        ConnectionSpec specToApply = new ConnectionSpec(builder);
        // A null list leaves that setting on the socket unchanged.
        if (specToApply.tlsVersions != null) {
            socket.setEnabledProtocols(specToApply.tlsVersions);
        }
        if (specToApply.cipherSuites != null) {
            socket.setEnabledCipherSuites(specToApply.cipherSuites);
        }

        // The chosen spec is returned as it was in the list, not the narrowed copy applied to the
        // socket.
        return tlsConfiguration;
    }

    /**
     * This uses the same compatibility scan as configureSocket but leaves nextModeIndex unchanged.
     */
    private boolean isFallbackPossible(SSLSocket socket) {
        for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
            if (connectionSpecs.get(i).isCompatible(socket)) {
                return true;
            }
        }
        return false;
    }
}
