// Stand-in for VuDroid's org.vudroid.pdfdroid.codec.PdfContext (native MuPDF codec): opens PDFs with Apache PDFBox.
package org.vudroid.pdfdroid.codec;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.InputStream;

public class PdfContext {

	public PDDocument openDocument(InputStream in) throws IOException {
		return Loader.loadPDF(in.readAllBytes());
	}
}
