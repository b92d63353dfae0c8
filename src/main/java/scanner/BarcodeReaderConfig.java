/*
 * Decodes barcodes from camera frames with one MultiFormatReader, set up once for all formats,
 * UTF-8 text and harder searching. Each decode crops the centre of the frame, binarizes it with
 * HybridBinarizer, reads one code and resets the reader.
 */
package scanner;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

public class BarcodeReaderConfig implements eu.livotov.labs.android.camview.scanner.decoder.BarcodeDecoder {
    public MultiFormatReader decoder;
    public Map<DecodeHintType, Object> hints;
    public double scanAreaFraction;

    public BarcodeReaderConfig() {
        // 0.7 keeps the middle 70% in each direction, so a 1280x720 frame gives an 896x504 area at
        // (192, 108).
        this.scanAreaFraction = 0.7d;
        this.hints = new EnumMap(DecodeHintType.class);
        this.decoder = new MultiFormatReader();
        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(com.google.zxing.BarcodeFormat.class));
        this.hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        this.hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        this.decoder.setHints(this.hints);
    }

    /**
     * Decodes the centre of an NV21 camera frame: scanAreaFraction of its width and height (1.0
     * scans the whole frame). Returns the text, or null when no code is found.
     */
    @Override
    public String decode(byte[] image, int width, int height) {
        // A fraction of zero, below zero or above one falls back to the whole frame.
        double fraction = scanAreaFraction <= 0 || scanAreaFraction > 1 ? 1.0 : scanAreaFraction;
        int areaWidth = (int) (width * fraction);
        int areaHeight = (int) (height * fraction);
        // The final false leaves the cropped image unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image, width, height,
                (width - areaWidth) / 2, (height - areaHeight) / 2, areaWidth, areaHeight, false);
        try {
            // decodeWithState uses the hints set in the constructor.
            Result result = this.decoder.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on both success and failure, so nothing from this frame carries into the next.
            this.decoder.reset();
        }
    }
}
