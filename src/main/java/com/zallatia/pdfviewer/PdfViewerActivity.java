/*
 * The activity reads its intent, then DownloadPdfTask fetches the file on a background thread into
 * one fixed cache file. Back on the main thread, it hides the loading view and hands the file to
 * showPages. When rendering throws, countPages scans the raw bytes for page objects instead. The
 * resulting count picks the message: a plural page count, or the not-loaded text for zero.
 */
package com.zallatia.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.helper.CustomLogger;
import com.resources.erp.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a PDF of the school server: downloads it from pdfUrl with the request headers (headerMap) and the
 * session cookies ("name=value; domain=...") it is given, and shows its pages with Android's PdfRenderer,
 * or only their count where the pages can't be rendered.
 */
public class PdfViewerActivity extends AppCompatActivity {

    private static final String TAG = PdfViewerActivity.class.getName();
    LinearLayout pagesLayout;
    TextView message;
    View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);
        pagesLayout = (LinearLayout) findViewById(R.id.pages);
        message = (TextView) findViewById(R.id.pdf_message);
        loadingLayout = findViewById(R.id.loadingLayout);
        if (getIntent().getStringExtra("title") != null)
            setTitle(getIntent().getStringExtra("title"));
        // A missing pdfUrl makes new URL(null) throw in doInBackground, and the catch there turns
        // that into null.
        new DownloadPdfTask().execute(getIntent().getStringExtra("pdfUrl"));
    }

    private class DownloadPdfTask extends AsyncTask<String, Void, File> {

        @Override
        protected File doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Unchecked cast: only a non-Map extra throws here, and the catch below turns that
                // into a failed download.
                Map<String, String> headers = (Map<String, String>) getIntent().getSerializableExtra("headerMap");
                if (headers != null)
                    for (Map.Entry<String, String> header : headers.entrySet())
                        connection.setRequestProperty(header.getKey(), header.getValue());
                String[] cookies = getIntent().getStringArrayExtra("cookies");
                StringBuilder cookie = new StringBuilder();
                // Only the part of each cookie before its first semicolon is sent, joined with ";
                // ": {"a=1; domain=x", "b=2"} gives "a=1; b=2". With no cookies the header is
                // empty.
                for (int i = 0; cookies != null && i < cookies.length; i++)
                    cookie.append(i > 0 ? "; " : "").append(cookies[i].split(";")[0]);
                connection.setRequestProperty("Cookie", cookie.toString());
                // Any status other than 200 yields null, so onPostExecute shows the not-loaded
                // message.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;
                // A fixed name in the cache directory, so each download replaces the last one.
                File file = new File(getCacheDir(), "document.pdf");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                }
                return file;
            } catch (Exception e) {
                CustomLogger.e(TAG, "inside doInBackground()", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            loadingLayout.setVisibility(View.GONE);
            int count = 0;
            try {
                // A failed download (null) counts as zero pages without trying to render.
                count = file == null ? 0 : showPages(file);
            } catch (Exception | LinkageError e) {
                // LinkageError is caught too, so a platform without a working PdfRenderer class
                // falls back to counting. file is never null here, since the null case doesn't
                // throw. Pages added before a failure stay on screen.
                CustomLogger.e(TAG, "the pages can't be rendered here", e);
                count = countPages(file);
            }
            if (count > 0)
                message.setText(getResources().getQuantityString(R.plurals.pdf_pages, count, count));
            else
                message.setText(R.string.pdf_not_loaded);
        }
    }

    // renders each page below the message; returns the page count
    private int showPages(File file) throws IOException {
        // Opened before the try, so if this throws there is nothing to close and the IOException
        // reaches onPostExecute.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(descriptor);
            int count = renderer.getPageCount();
            // all pages stay in memory: together they take at most a quarter of the memory the app may use
            double pageBytes = Runtime.getRuntime().maxMemory() / 4.0 / Math.max(1, count);
            for (int i = 0; i < count; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap;
                try {
                    // twice the page's size, or less where that doesn't fit
                    double scale = Math.min(2, Math.sqrt(pageBytes / 4 / page.getWidth() / page.getHeight()));
                    bitmap = Bitmap.createBitmap(Math.max(1, (int) (page.getWidth() * scale)), Math.max(1, (int) (page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                    // PdfRenderer draws only the page's content, so the white fill is the paper;
                    // without it blank areas stay transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    // PdfRenderer allows one open page at a time, so each page is closed before
                    // the next openPage.
                    page.close();
                }
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pagesLayout.addView(image);
            }
            return count;
        } finally {
            // the renderer closes the descriptor with itself
            if (renderer != null)
                renderer.close();
            else
                descriptor.close();
        }
    }

    // where no PdfRenderer runs: the number of page objects in the file (0 if it is no PDF)
    private static int countPages(File file) {
        try {
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            // ISO-8859-1 maps each byte to one char, so the binary parts of the file can't break
            // the text search.
            String text = new String(bytes, "ISO-8859-1");
            int count = 0;
            // The %PDF check sits in the loop condition, so a file without that header counts 0.
            // The \b keeps "/Type /Pages" from matching, while "/Type /Page" and "/Type/Page" both
            // match.
            for (Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(text); text.startsWith("%PDF") && page.find(); )
                count++;
            return count;
        } catch (IOException e) {
            CustomLogger.e(TAG, "inside countPages()", e);
            return 0;
        }
    }
}
