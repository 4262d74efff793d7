/*
 * Error-corrects a symbol's codewords and extracts its data codewords. The first 20 codewords are
 * corrected as one block. The low four bits of the first codeword then choose how the rest splits
 * into data and correction, and any other value fails with a FormatException. The remaining
 * codewords are corrected as two interleaved halves, and the data parts are joined and passed to
 * DecodedBitStreamParser.
 */
package decoder;

import java.util.Map;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

public final class InterleavedDecoder {

    private final ReedSolomonDecoder rsDecoder;

    public InterleavedDecoder() {
        this.rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    // interleaved: 0 = every codeword, 1 = even positions only, 2 = odd positions only
    private void correctBlock(byte[] wholeData, int dataOffset, int dataSize, int ecNum, int interleaved) throws ChecksumException {
        // Example: 84 data plus 40 correction codewords make 124; when interleaved, each half gets
        // 62 entries with 20 correction symbols, and i / 2 packs the chosen parity into
        // consecutive slots.
        int ecSize = ecNum + dataSize;
        int arrSize = interleaved == 0 ? 1 : 2;

        int[] correctArr = new int[ecSize / arrSize];

        for (int i = 0; i < ecSize; i++) {
            if (interleaved == 0 || i % 2 == interleaved - 1) {
                correctArr[i / arrSize] = wholeData[i + dataOffset] & 0xFF;
            }
        }
        try {
            rsDecoder.decode(correctArr, ecNum / arrSize);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }

        // Only data positions are written back, since nothing reads the correction codewords after
        // this.
        for (int i = 0; i < dataSize; i++) {
            if (interleaved == 0 || i % 2 == interleaved - 1) {
                wholeData[i + dataOffset] = (byte) correctArr[i / arrSize];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {
        BitMatrixParser din = new BitMatrixParser(bits);

        final byte[] wholeData = din.readCodewords();

        correctBlock(wholeData, 0, 10, 10, 0);

        int ecc = wholeData[0] & 0xF;

        int dataSize;
        if (ecc == 2 || ecc == 3 || ecc == 4) {
            // Both modes span 124 codewords from index 20, so wholeData must hold at least 144
            // entries.
            correctBlock(wholeData, 20, 84, 40, 1);
            correctBlock(wholeData, 20, 84, 40, 2);
            dataSize = 94;
        } else if (ecc == 5) {
            correctBlock(wholeData, 20, 68, 56, 1);
            correctBlock(wholeData, 20, 68, 56, 2);
            dataSize = 78;
        } else {
            throw FormatException.getFormatInstance();
        }

        final byte[] datawordBytes = new byte[dataSize];
        // The 10 primary data codewords come first; the secondary data follows, after skipping the
        // 10 primary correction codewords at indices 10 to 19.
        System.arraycopy(wholeData, 0, datawordBytes, 0, 10);
        System.arraycopy(wholeData, 20, datawordBytes, 10, datawordBytes.length - 10);

        return DecodedBitStreamParser.decode(datawordBytes, ecc);
    }

}
