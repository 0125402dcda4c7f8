// Stand-in for VuDroid's org.vudroid.core.DecodeServiceBase: opens a document by Uri and hands out its pages.
package org.vudroid.core;

import android.content.ContentResolver;
import android.net.Uri;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfPage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a document with PDFBox by reading the whole stream from the content resolver, so
 * setContentResolver must come before open, and open before getPageCount or getPage, whose pages
 * all share one renderer.
 */
public class DecodeServiceBase {

	private final PdfContext mContext;
	private ContentResolver mContentResolver;
	private PDDocument mDocument;
	private PDFRenderer mRenderer;

	public DecodeServiceBase(PdfContext context) {
		mContext = context;
	}

	public void setContentResolver(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	public void open(Uri fileUri) {
		try (InputStream in = mContentResolver.openInputStream(fileUri)) {
			mDocument = mContext.openDocument(in);
			mRenderer = new PDFRenderer(mDocument);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getPageCount() {
		return mDocument.getNumberOfPages();
	}

	public PdfPage getPage(int pageNumber) {
		PDPage page = mDocument.getPage(pageNumber);
		return new PdfPage(mRenderer, pageNumber, page.getCropBox(), page.getRotation());
	}
}
