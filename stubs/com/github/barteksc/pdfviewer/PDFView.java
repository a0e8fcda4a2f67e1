// Stand-in for barteksc's android-pdf-viewer PDFView: a scrolling view that renders each page of the PDF file it is given with the platform PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {

	private final LinearLayout pages;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pages = new LinearLayout(context);
		pages.setOrientation(LinearLayout.VERTICAL);
		addView(pages);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {

		private final File file;

		private Configurator(File file) {
			this.file = file;
		}

		/**
		 * Replaces the shown pages with the pages of the file, each scaled to the view's width. A
		 * file that cannot be read leaves the view empty.
		 */
		public void load() {
			pages.removeAllViews();
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
					ParcelFileDescriptor.MODE_READ_ONLY);
					PdfRenderer renderer = new PdfRenderer(descriptor)) {
				for (int i = 0; i < renderer.getPageCount(); i++) {
					try (PdfRenderer.Page page = renderer.openPage(i)) {
						int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
						Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						bitmap.eraseColor(Color.WHITE);
						page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
						ImageView image = new ImageView(getContext());
						image.setAdjustViewBounds(true);
						image.setImageBitmap(bitmap);
						pages.addView(image);
					}
				}
			} catch (IOException | RuntimeException | UnsatisfiedLinkError e) {
				Log.e("PDFView", "cannot render " + file, e);
			}
		}
	}
}
