/*
 * Lists the four image formats JPG, GIF, PNG and BMP as constants.
 */
package image.format;

public enum ImageFormat {

    JPG, GIF, PNG, BMP;

    private ImageFormat() {
    }

}
