// Part of the REST stand-in (see RestServer): the PDFs it serves, challans and quotations, made with OpenPDF.
package core.newtech.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

class Pdf {
    /** The headings, then the lines with quantity, rate and amount (their fields named), and the total. */
    static byte[] bill(JsonArray lines, String item, String qty, String rate, String... headings) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        for (String heading : headings) {
            document.add(new Paragraph(heading));
        }
        PdfPTable table = new PdfPTable(4);
        for (String head : new String[]{"Item", "Qty", "Rate", "Amount"}) {
            table.addCell(head);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            BigDecimal amount = RestServer.number(RestServer.str(line, qty)).multiply(RestServer.number(RestServer.str(line, rate)));
            total = total.add(amount);
            table.addCell(RestServer.str(line, item));
            table.addCell(RestServer.str(line, qty));
            table.addCell(RestServer.str(line, rate));
            table.addCell(RestServer.text(amount));
        }
        document.add(table);
        document.add(new Paragraph("Total: " + RestServer.text(total)));
        document.close();
        return out.toByteArray();
    }
}
