/*
 * Shows a challan PDF from the server for the code passed in the starting intent, along with the
 * customer picture and signature, which Glide loads from references in the same intent. onCreate
 * starts two independent background tasks on the same URL. showpdf streams the reply straight into
 * the PDF view, and DownloadFile saves a copy in a COREPDF folder under external storage. The
 * progress bar covers only showpdf; DownloadFile reports nothing on screen.
 */
package core.newtech.com.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;

import core.newtech.Restclient.RestClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class challanview extends Activity {
    PDFView pdfView;
    ProgressBar progressBar;
    /**
     * Filled from the intent extras "salcode", "salcussign" and "salcuspic"; salcode goes into the
     * Tcode query parameter without encoding.
     */
    String salcode,cussignRef,cuspicRef;
    Toolbar mToolbar;
    ImageView cuspic,cussign;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challanview);
        mToolbar = (Toolbar) findViewById(R.id.too);
        mToolbar.setTitle("CHALLAN VIEW");
        mToolbar.setTitleTextColor(Color.WHITE);
        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar2);
        Intent intent  = getIntent();
        salcode = intent.getStringExtra("salcode");
        cussignRef = intent.getStringExtra("salcussign");
        cuspicRef = intent.getStringExtra("salcuspic");
        cuspic = findViewById(R.id.cuspic);
        cussign = findViewById(R.id.cussign);
        Glide.with(getApplicationContext()).load(cuspicRef).into(cuspic);
        Glide.with(getApplicationContext()).load(cussignRef).into(cussign);
        // Both tasks build the same URL, so the bill is requested twice. The saved file is named
        // after the code, e.g. code 123 gives 123.pdf.
        new showpdf().execute(RestClient.BASE_URL+"BILLAPP/Corepartychallan/Viewbill?Tcode="+salcode);
        new DownloadFile().execute(RestClient.BASE_URL+"BILLAPP/Corepartychallan/Viewbill?Tcode="+salcode, salcode + ".pdf");
    }

    private  class showpdf extends AsyncTask<String,Void,InputStream> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {

            progressBar.setVisibility(View.GONE);
            // A null stream stands for either an IOException or a non-200 reply, and both get the
            // same toast.
            if (inputStream != null) {
                pdfView.fromStream(inputStream).load();
            } else {
                Toast.makeText(challanview.this, "Server is not working", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected InputStream doInBackground(String... urls) {
            InputStream inputStream = null;
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only a 200 reply leaves the connection open, so the PDF view can read the
                // returned stream on the UI thread. Any other code disconnects and leaves the
                // result null.
                if(urlConnection.getResponseCode()== HttpURLConnection.HTTP_OK){
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
            return inputStream;
        }
    }

    private class DownloadFile extends AsyncTask<String,Void,Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorage = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorage,"COREPDF");
            // The result of mkdir is ignored, so the task goes on whether the folder already
            // existed or not.
            folder.mkdir();

            File pdfFile = new File(folder,fileName);
            // The file name comes from the intent, so a code containing "../" could resolve
            // outside COREPDF. This check ends the task before any file is created in that case.
            if (!isInsideFolder(folder, pdfFile)) {
                return null;
            }
            try {
                // createNewFile returns false for an existing file without throwing, so a file
                // with the same name does not stop the download.
                pdfFile.createNewFile();
            }catch (IOException e){
                e.printStackTrace();
            }
           FileDownloader.downloadFile(fileUrl,pdfFile);
            return null;
        }

        private boolean isInsideFolder(File folder, File file) {
            try {
                // The trailing separator stops a sibling such as COREPDF2 from passing the prefix
                // test. A failure to resolve either path counts as outside.
                String base = folder.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
