package com.zennolix.jrzfcxs.widget.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of a PDF file one under the other, each rendered to a bitmap as wide as the view.
 */
public class PDFView extends ScrollView {

    private LinearLayout pageLayout;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageLayout = new LinearLayout(context);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        addView(pageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the shown pages with those of file. Throws if the file cannot be opened or is not a
     * readable PDF; the pages shown before are then already cleared.
     */
    public void show(File file) throws IOException {
        pageLayout.removeAllViews();

        // Before the first layout the view has no width yet, so the screen width is used.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;

        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(descriptor);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                try {
                    int height = (int) ((long) width * page.getHeight() / page.getWidth());
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
                    // Pages are rendered onto white; PDF pages without a background are transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    ImageView imageView = new ImageView(getContext());
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageBitmap(bitmap);
                    pageLayout.addView(imageView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } finally {
                    page.close();
                }
            }
        } finally {
            // The renderer owns the descriptor once created and closes it itself.
            if (renderer != null) {
                renderer.close();
            } else {
                descriptor.close();
            }
        }
        scrollTo(0, 0);
    }
}
