// Stand-in for com.github.barteksc.pdfviewer.PDFView, a PDF renderer that is not served here:
// a plain view that reads the document it is given and keeps its bytes; it draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private byte[] document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** The bytes of the last document loaded, or null while none has been. */
    public byte[] getDocument() {
        return document;
    }

    public class Configurator {
        private final InputStream stream;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /** Reads the stream to its end and keeps it; a missing or unreadable stream loads nothing. */
        public void load() {
            if (stream == null) {
                return;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                stream.close();
                document = out.toByteArray();
                invalidate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
