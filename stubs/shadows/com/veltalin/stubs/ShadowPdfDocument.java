/*
 * Stand-in for the native PDF writer of android.graphics.pdf.PdfDocument, which Robolectric's
 * runtimes do not have (every page would fail with "document is closed!"). Each page's canvas
 * records the text and bitmaps drawn on it, and writeTo writes them as a plain PDF file: one page
 * per finished page, text in Helvetica, bitmaps as RGB images. Works in both graphics modes.
 */
package com.veltalin.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument realDocument;

    private final List<PageCanvas> pages = new ArrayList<>();

    /** Any non-zero handle: the document counts as open. */
    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        ReflectionHelpers.callInstanceMethod(realDocument, "throwIfClosed");
        ReflectionHelpers.callInstanceMethod(realDocument, "throwIfCurrentPageNotFinished");
        if (pageInfo == null) {
            throw new IllegalArgumentException("page cannot be null");
        }
        PageCanvas canvas = new PageCanvas(pageInfo);
        pages.add(canvas);
        PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        ReflectionHelpers.setField(realDocument, "mCurrentPage", page);
        return page;
    }

    /**
     * The document handle and chunk buffer are ignored; the whole file is built in memory from the
     * recorded pages and written with a single out.write call.
     */
    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        PdfWriter pdf = new PdfWriter();
        int font = pdf.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        int pagesId = pdf.reserve();
        StringBuilder kids = new StringBuilder();
        for (PageCanvas page : pages) {
            StringBuilder images = new StringBuilder();
            StringBuilder content = new StringBuilder();
            int height = page.info.getPageHeight();
            for (Object[] op : page.ops) {
                if (op[0] instanceof String) {
                    // Only the text, its baseline position and the paint's text size are kept;
                    // typeface, colour and alignment are dropped, so all text comes out as black
                    // Helvetica, whereas the platform writer draws with the paint.
                    content.append(String.format(Locale.US, "BT /F1 %.2f Tf 1 0 0 1 %.2f %.2f Tm (%s) Tj ET\n",
                            op[3], op[1], height - (Float) op[2], escape((String) op[0])));
                } else {
                    Bitmap bitmap = (Bitmap) op[0];
                    int image = addImage(pdf, bitmap);
                    images.append(" /Im").append(image).append(' ').append(image).append(" 0 R");
                    // Bitmap pixel (u, v) goes to m * (u, v) on the page, whose y axis points down.
                    float[] m = new float[9];
                    ((Matrix) op[1]).getValues(m);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    content.append(String.format(Locale.US, "q %.4f %.4f %.4f %.4f %.4f %.4f cm /Im%d Do Q\n",
                            m[0] * w, -m[3] * w, -m[1] * h, m[4] * h, m[1] * h + m[2], height - m[4] * h - m[5], image));
                }
            }
            int contents = pdf.addStream("", content.toString().getBytes(StandardCharsets.ISO_8859_1));
            int pageId = pdf.add(String.format(Locale.US,
                    "<< /Type /Page /Parent %d 0 R /MediaBox [0 0 %d %d] /Resources << /Font << /F1 %d 0 R >> /XObject <<%s >> >> /Contents %d 0 R >>",
                    pagesId, page.info.getPageWidth(), height, font, images, contents));
            kids.append(' ').append(pageId).append(" 0 R");
        }
        pdf.set(pagesId, "<< /Type /Pages /Kids [" + kids + " ] /Count " + pages.size() + " >>");
        int catalog = pdf.add("<< /Type /Catalog /Pages " + pagesId + " 0 R >>");
        out.write(pdf.toBytes(catalog));
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') sb.append('\\');
            // Characters above 255 become '?' because the content stream is encoded as ISO-8859-1.
            sb.append(c < 256 ? c : '?');
        }
        return sb.toString();
    }

    private static int addImage(PdfWriter pdf, Bitmap bitmap) throws IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteArrayOutputStream rgb = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(rgb)) {
            for (int p : pixels) {
                // Alpha is dropped: each pixel becomes three bytes, R, G and B, so any
                // transparency is lost.
                deflate.write(p >> 16);
                deflate.write(p >> 8);
                deflate.write(p);
            }
        }
        return pdf.addStream("/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode", rgb.toByteArray());
    }

    /** A page's canvas: keeps what PdfExporter draws, in order. */
    private static final class PageCanvas extends Canvas {
        final PdfDocument.PageInfo info;
        final List<Object[]> ops = new ArrayList<>();

        PageCanvas(PdfDocument.PageInfo info) {
            this.info = info;
        }

        /**
         * Only this drawText overload and drawBitmap with a Matrix are recorded; any other Canvas
         * call, such as shapes, paths or other overloads, leaves nothing in the written PDF.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            ops.add(new Object[]{text, x, y, paint.getTextSize()});
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            ops.add(new Object[]{bitmap, new Matrix(matrix)});
        }
    }

    /** Numbered objects, then the cross-reference table and trailer. */
    private static final class PdfWriter {
        private final List<byte[]> objects = new ArrayList<>();

        int reserve() {
            objects.add(null);
            return objects.size();
        }

        void set(int id, String dictionary) {
            objects.set(id - 1, (id + " 0 obj\n" + dictionary + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }

        int add(String dictionary) {
            int id = reserve();
            set(id, dictionary);
            return id;
        }

        int addStream(String dictionary, byte[] data) throws IOException {
            int id = reserve();
            ByteArrayOutputStream obj = new ByteArrayOutputStream();
            obj.write((id + " 0 obj\n<< " + dictionary + " /Length " + data.length + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
            obj.write(data);
            obj.write("\nendstream\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
            objects.set(id - 1, obj.toByteArray());
            return id;
        }

        byte[] toBytes(int root) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (byte[] obj : objects) {
                xref.append(String.format(Locale.US, "%010d 00000 n \n", out.size()));
                out.write(obj);
            }
            int start = out.size();
            out.write((xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root " + root + " 0 R >>\nstartxref\n"
                    + start + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
            return out.toByteArray();
        }
    }
}
