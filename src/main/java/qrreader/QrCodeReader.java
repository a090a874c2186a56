package qrreader;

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
import com.google.zxing.common.DetectorResult;

import java.util.List;
import java.util.Map;

import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

/**
 * Reads QR codes either by sampling a pure, upright image directly or by running the detector
 * first, then copies the decoder's optional metadata into the Result.
 */
public class QrCodeReader implements Reader {

	private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

	private final Decoder decoder;

	public QrCodeReader() {
		decoder = new Decoder();
	}

	/**
	* Samples the modules straight from an image that holds only an upright,
	* square code, without running the detector.
	*/
	private static BitMatrix extractPureBits(BitMatrix image)
			throws NotFoundException {

		// The bounding box comes from the first and last set pixels; a null from either means the
		// image has no black pixel.
		int[] leftTopBlack = image.getTopLeftOnBit();
		int[] rightBottomBlack = image.getBottomRightOnBit();
		if (leftTopBlack == null || rightBottomBlack == null) {
			throw NotFoundException.getNotFoundInstance();
		}

		float moduleSize = computeModuleSize(leftTopBlack, image);

		int top = leftTopBlack[1];
		int bottom = rightBottomBlack[1];
		int left = leftTopBlack[0];
		int right = rightBottomBlack[0];
		if (left >= right || top >= bottom) {
			throw NotFoundException.getNotFoundInstance();
		}
		if (bottom - top != right - left) {
			// Special case, where bottom-right module wasn't black so we found something else in the last row
			// Assume it's a square, so use height as the width
			right = left + (bottom - top);
			if (right >= image.getWidth()) {
				// Abort if that would not make sense -- off image
				throw NotFoundException.getNotFoundInstance();
			}
		}

		// Bounds are inclusive, hence the +1: left 10, right 109 and 4-pixel modules give 100 / 4
		// = 25 modules.
		int matrixWidth = Math.round((right - left + 1) / moduleSize);
		int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
		if (matrixWidth <= 0 || matrixHeight <= 0) {
			throw NotFoundException.getNotFoundInstance();
		}
		if (matrixHeight != matrixWidth) {
			// Only possibly decode square regions
			throw NotFoundException.getNotFoundInstance();
		}

		// Push in the "border" by half the module width so that we start
		// sampling in the middle of the module. Just in case the image is a
		// little off, this will help recover.
		int nudge = (int) (moduleSize / 2.0f);
		top += nudge;
		left += nudge;

		// But careful that this does not sample off the edge
		// "right" is the farthest-right valid pixel location -- right+1 is not necessarily
		// This is positive by how much the inner x loop below would be too large
		int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
		// The last sample sits at left + (int) ((matrixWidth - 1) * moduleSize); a shift back is
		// allowed only up to the nudge already added, so sampling never starts left of the box.
		if (nudgedTooFarRight > 0) {
			if (nudgedTooFarRight > nudge) {
				// Neither way fits; abort
				throw NotFoundException.getNotFoundInstance();
			}
			left -= nudgedTooFarRight;
		}
		// See logic above
		int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
		if (nudgedTooFarDown > 0) {
			if (nudgedTooFarDown > nudge) {
				// Neither way fits; abort
				throw NotFoundException.getNotFoundInstance();
			}
			top -= nudgedTooFarDown;
		}
		// Now just read off the bits
		BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
		for (int y = 0; y < matrixHeight; y++) {
			// Offsets are truncated per module, so with the shift above the last row and column
			// never read past bottom and right.
			int iOffset = top + (int) (y * moduleSize);
			for (int x = 0; x < matrixWidth; x++) {
				if (image.get(left + (int) (x * moduleSize), iOffset)) {
					bits.set(x, y);
				}
			}
		}
		return bits;
	}

	// Walks the diagonal from the top-left black pixel over five color changes and divides by 7
	private static float computeModuleSize(int[] leftTopBlack, BitMatrix image)
			throws NotFoundException {
		int height = image.getHeight();
		int width = image.getWidth();
		int x = leftTopBlack[0];
		int y = leftTopBlack[1];
		boolean inBlack = true;
		int transitions = 0;
		// Starting on the outer black ring of the top-left finder pattern, the 1:1:3:1:1 runs put
		// the fifth colour change 7 modules in; with 4-pixel modules x advances 28, giving 4.0.
		while (x < width && y < height) {
			if (inBlack != image.get(x, y)) {
				if (++transitions == 5) {
					break;
				}
				inBlack = !inBlack;
			}
			x++;
			y++;
		}
		// Reaching the image edge before the fifth change means no full finder pattern lies on the
		// diagonal.
		if (x == width || y == height) {
			throw NotFoundException.getNotFoundInstance();
		}
		return (x - leftTopBlack[0]) / 7.0f;
	}

	/**
	 * Nothing to clear; the only field is the decoder, built once in the constructor.
	 */
	@Override
	public void reset() {
	}

	/**
	 * Decodes with no hints, through the detector.
	 */
	@Override
	public Result decode(BinaryBitmap image)
			throws ChecksumException, FormatException, NotFoundException {
		return decode(image, null);
	}

	@Override
	public final Result decode(BinaryBitmap image, Map hints)
			throws ChecksumException, FormatException, NotFoundException {
		DecoderResult decoderResult;
		ResultPoint[] points;
		// Only the presence of the key selects pure mode; its value is not read.
		if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
			BitMatrix bits = extractPureBits(image.getBlackMatrix());
			decoderResult = decoder.decode(bits, hints);
			// No detector ran, so there are no corner points to report.
			points = EMPTY_POINTS;
		} else {
			DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
			decoderResult = decoder.decode(detectorResult.getBits(), hints);
			points = detectorResult.getPoints();
		}

		// If the code was mirrored: swap the bottom-left and the top-right points.
		if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
			((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
		}

		Result result = new Result(
				decoderResult.getText(),
				decoderResult.getRawBytes(),
				points,
				BarcodeFormat.QR_CODE);
		// Each optional metadata entry is attached only when the decoder produced it.
		List byteSegments = decoderResult.getByteSegments();
		if (byteSegments != null) {
			result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
		}
		String ecLevel = decoderResult.getECLevel();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}
		if (decoderResult.hasStructuredAppend()) {
			result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.getStructuredAppendSequenceNumber());
			result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.getStructuredAppendParity());
		}
		return result;
	}

}
