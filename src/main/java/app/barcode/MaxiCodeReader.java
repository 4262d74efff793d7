/*
 * Decodes a MaxiCode symbol from an image holding only that symbol, and refuses any call made
 * without the pure-barcode hint. The black matrix is resampled into a 30 by 33 module grid, which
 * the decoder turns into text and raw bytes. The result carries no corner points, and it adds the
 * error-correction level as metadata when one is present. The reader keeps no state between scans,
 * so reset does nothing.
 */
package app.barcode;

import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

public final class MaxiCodeReader implements Reader {
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        // Without the pure-barcode hint the call fails at once, because nothing here searches the
        // image for the symbol.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        DecoderResult decoderResult = this.decoder.decode(sampleGrid(image.getBlackMatrix()), hints);
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        if (decoderResult.getECLevel() != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
        }
        return result;
    }

    @Override
    public void reset() {
    }

    private static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
        // The bounding box of all black pixels is taken as the symbol's edges, so any other marks
        // in the image shift the sampled grid.
        int[] enclosing = image.getEnclosingRectangle();
        if (enclosing == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int left = enclosing[0];
        int top = enclosing[1];
        int width = enclosing[2];
        int height = enclosing[3];
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Samples the middle of each of the 33 row bands; with height 66 this gives top + 2y +
            // 1.
            int iY = top + (((y * height) + (height / 2)) / 33);
            for (int x = 0; x < 30; x++) {
                // odd rows are shifted by half a module
                int iX = (((x * width) + (width / 2)) + ((y & 1) * (width / 2))) / 30;
                // With width 60 each module is 2 pixels wide, so x = 0 samples column 1 on even
                // rows and column 2 on odd rows.
                if (image.get(left + iX, iY)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }
}
