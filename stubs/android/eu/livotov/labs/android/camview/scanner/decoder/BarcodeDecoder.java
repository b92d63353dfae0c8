// Stand-in for CAMView's eu.livotov.labs.android.camview.scanner.decoder.BarcodeDecoder (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview.scanner.decoder;

/**
 * Decodes one camera frame (NV21, width x height); returns the text found, or null.
 */
public interface BarcodeDecoder {
    String decode(byte[] image, int width, int height);
}
