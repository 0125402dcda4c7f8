// Stand-in for VuDroid's org.vudroid.pdfdroid.codec.PdfPage: one PDF page, rendered by Apache PDFBox.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class PdfPage {

	private final PDFRenderer mRenderer;
	private final int mIndex;
	private final int mWidth;
	private final int mHeight;

	public PdfPage(PDFRenderer renderer, int index, PDRectangle cropBox, int rotation) {
		mRenderer = renderer;
		mIndex = index;
		boolean turned = rotation % 180 != 0;
		mWidth = Math.round(turned ? cropBox.getHeight() : cropBox.getWidth());
		mHeight = Math.round(turned ? cropBox.getWidth() : cropBox.getHeight());
	}

	/** Width in PDF points (1/72 inch), as shown after the page's rotation. */
	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * Renders the part of the page given by pageSliceBounds (fractions of the page, (0,0,1,1) is all
	 * of it) on white into a width x height bitmap.
	 */
	public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setBackground(Color.WHITE);
		g.clearRect(0, 0, width, height);
		float sx = width / (mWidth * pageSliceBounds.width());
		float sy = height / (mHeight * pageSliceBounds.height());
		g.translate(-pageSliceBounds.left * mWidth * sx, -pageSliceBounds.top * mHeight * sy);
		try {
			mRenderer.renderPageToGraphics(mIndex, g, sx, sy);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			g.dispose();
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
		return bitmap;
	}
}
