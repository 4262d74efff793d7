package app.barcode;

import decoder.InterleavedDecoder;

import java.util.Map;

import barcodes.BarcodeFormat;
import barcodes.BinaryBitmap;
import barcodes.ChecksumException;
import barcodes.DecodeHintType;
import barcodes.FormatException;
import barcodes.NotFoundException;
import barcodes.Reader;
import barcodes.Result;
import barcodes.ResultMetadataType;
import barcodes.ResultPoint;

import decoding.BitMatrix;
import decoding.DecoderResult;

public final class MaxiCodeReader implements Reader {
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final InterleavedDecoder decoder = new InterleavedDecoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        // Only pure images are read. Without the PURE_BARCODE hint this always fails, even when a
        // symbol is present.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getInstance();
        }
        DecoderResult decoderResult = this.decoder.decode(sampleGrid(image.getMatrix()), hints);
        // No result points are reported, because the symbol is assumed to fill its enclosing
        // rectangle.
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        if (decoderResult.getEcLevel() != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getEcLevel());
        }
        return result;
    }

    @Override
    public void reset() {
    }

    private static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
        int[] enclosing = image.getEnclosingRectangle();
        // A null rectangle means the image has no set pixels.
        if (enclosing == null) {
            throw NotFoundException.getInstance();
        }
        int left = enclosing[0];
        int top = enclosing[1];
        int width = enclosing[2];
        int height = enclosing[3];
        // The grid is 30 modules wide and 33 rows high.
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // This samples the vertical centre of each row. With height 330, row 0 reads top+5 and
            // row 32 reads top+325.
            int iY = top + (((y * height) + (height / 2)) / 33);
            for (int x = 0; x < 30; x++) {
                // odd rows are shifted by half a module
                int iX = (((x * width) + (width / 2)) + ((y & 1) * (width / 2))) / 30;
                // iX is relative to left, while iY already includes top. With width 300, column 0
                // reads x=5 on even rows and x=10 on odd rows.
                if (image.get(left + iX, iY)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }
}
