/*
 * Downloads a PDF named by the launching intent into the external Download folder, then opens it
 * through a viewer chooser or, when a send_email extra is present, shares it. onCreate copies the
 * URL and title extras into fields and chooses one of three paths: start PdfDownloadTask, share
 * the link text, or finish. The task shows a non-cancelable progress dialog and runs downloadPdf
 * on its worker thread, which returns either the saved file's absolute path or a status string.
 * handleResult turns that string into a share intent, a viewer chooser or a failure toast, and
 * finishes the activity on each path except when no viewer can be started.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PDFDownload extends Activity {

    private ProgressDialog progressDialog;
    /**
     * Both default to empty so the string calls below still work when an extra is missing; pdfUrl
     * is rewritten in onCreate before the task reads it.
     */
    private String pdfUrl = "", pdfTitle = "";
    /**
     * True whenever the key exists at all, whatever value it carries.
     */
    private boolean sendEmail = false;

    /**
     * Any exception while reading extras is caught and just finishes the activity, including
     * getExtras() returning null for an intent launched with no extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if (getIntent().getExtras().get("pdf_url") != null) {
                pdfUrl = getIntent().getExtras().get("pdf_url").toString();
            }
            if (getIntent().getExtras().get("pdf_title") != null) {
                pdfTitle = getIntent().getExtras().get("pdf_title").toString();
            }
            pdfUrl = pdfUrl.replace(" ", "%20");
            sendEmail = getIntent().getExtras().containsKey("send_email");
            assert pdfUrl != null;
            // The suffix test matches these two spellings only, so a URL ending in ".Pdf", or with
            // a query string after ".pdf", finishes without downloading.
            if (pdfUrl.endsWith(".pdf") || pdfUrl.endsWith(".PDF")) {
                if (sendEmail) {
                    // For sharing, an https URL is downloaded and the file is attached in
                    // handleResult, while any other URL is shared as the link text without a
                    // download.
                    if (pdfUrl.startsWith("https")) {
                        new PdfDownloadTask().execute(new String[0]);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, pdfUrl);
                        intent.setType("text/html");
                        startActivity(Intent.createChooser(intent, "Send mail"));
                        finish();
                    }
                } else {
                    new PdfDownloadTask().execute(new String[0]);
                }
            } else {
                finish();
            }

        } catch (Exception e) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The null and isShowing guards let every failure path and handleResult call this in turn,
     * while only the first call actually dismisses.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is closed before the activity ends; the running task is not cancelled here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissProgressDialog();
        finish();
    }

    //Define Download Background Task using AsyncTask
    class PdfDownloadTask extends AsyncTask {
        /**
         * HTTP status of the request, which must equal 200 before anything is written.
         */
        int responseCode;
        /**
         * Target name inside the Download folder. It comes from the title or the URL, and any '%'
         * is then replaced with '_'.
         */
        String fileName;

        /**
         * Casts the raw Object[] to String[] for downloadPdf. The empty array that onCreate passes
         * is enough, because downloadPdf reads the URL from the pdfUrl field and ignores its
         * arguments.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return downloadPdf((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PDFDownload.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            // Because the dialog is not cancelable, outside touches and the back key leave it
            // open; it closes only through dismissProgressDialog.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Downloading...");
            progressDialog.show();
        }

        /**
         * Compares canonical paths, which resolve ".." and symbolic links, against the folder path
         * plus a separator. A title "../x" gives "Download/../x.pdf", whose canonical form lies
         * outside Download, so the result is false. The trailing separator stops a sibling such as
         * "Download2/a.pdf" from matching the prefix.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * On success returns the saved file's absolute path. Otherwise it returns "Not
         * Downloaded", "File Corrupted" or "File Creation Failed", or "" when the URL starts with
         * neither http nor https.
         */
        protected String downloadPdf(String... urls) {
            URL url;
            HttpURLConnection httpURLConnection;
            HttpsURLConnection httpsURLConnection;
            InputStream inputStream = null;
            String filePath = "";

            if (pdfTitle != null && !pdfTitle.equals("")) {
                fileName = pdfTitle + ".pdf";
            } else {
                fileName = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1);
            }

            // The https and http branches take the same steps and differ only in the connection
            // class, so a change to one needs the same change in the other.
            if (pdfUrl.startsWith("https")) {
                System.out.println("urls.startsWith(https) trueeee");
                try {
                    url = new URL(pdfUrl);
                    System.out.println("Downloading Url:" + pdfUrl);
                    httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    httpsURLConnection.setRequestMethod("GET");
                    httpsURLConnection.setDoInput(true);
                    // Redirects are not followed, so a 301 or 302 reply ends as "Not Downloaded"
                    // at the status check.
                    httpsURLConnection.setInstanceFollowRedirects(false);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpsURLConnection.setRequestProperty("charset", "utf-8");
                    httpsURLConnection.setUseCaches(false);
                    httpsURLConnection.connect();
                    responseCode = httpsURLConnection.getResponseCode();
                    System.out.println("Response code from file:" + responseCode);
                } catch (IOException e) {
                    dismissProgressDialog();
                    System.out.println("error downloading: " + e.getMessage());
                    return "Not Downloaded";
                }

                // Only exactly 200 goes on to write a file; 206 or any redirect code returns "Not
                // Downloaded".
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    try {
                        File downloadFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");
                        fileName = fileName.replace("%", "_");
                        File file = new File(downloadFolder, fileName);
                        // The check runs before any folder or file is created, so a name that
                        // escapes the folder writes nothing.
                        if (!isInsideFolder(downloadFolder, file)) {
                            dismissProgressDialog();
                            return "File Creation Failed";
                        }
                        // An existing file of the same name is neither downloaded again nor
                        // overwritten. Its path is returned as a success even though the response
                        // body is never read.
                        if (!file.exists()) {
                            boolean isDirectoryCreated = downloadFolder.mkdirs();
                            // mkdirs() returns false when the folder already exists, so
                            // isDirectory() gives the second way through.
                            if (isDirectoryCreated || downloadFolder.isDirectory()) {
                                FileOutputStream fileOutputStream = null;
                                try {
                                    inputStream = httpsURLConnection.getInputStream();
                                    fileOutputStream = new FileOutputStream(downloadFolder + "/" + fileName);
                                    int read;
                                    // Copies in 1024-byte chunks until read returns -1 at end of
                                    // stream, writing only the bytes read, so a short last chunk
                                    // adds no padding.
                                    byte[] buffer = new byte[1024];
                                    while ((read = inputStream.read(buffer)) != -1) {
                                        fileOutputStream.write(buffer, 0, read);
                                        System.out.println("Writing file data : " + file);
                                    }
                                    fileOutputStream.close();
                                    inputStream.close();
                                } catch (Exception e) {
                                    dismissProgressDialog();
                                    System.out.println("Error while writting file data: " + e.getMessage());
                                    // Deletes the partly written file; otherwise the exists()
                                    // check above would treat it as complete on a later attempt.
                                    file.delete();
                                    return "File Corrupted";
                                } finally {
                                    if (fileOutputStream != null) {
                                        fileOutputStream.close();
                                    }
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                }
                            } else {
                                return "File Creation Failed";
                            }
                        } else {
                            System.out.println("File Already Exist " + file);
                        }
                        // Reached both after a fresh write and when the file already existed.
                        filePath = file.getAbsolutePath();
                    } catch (Exception e) {
                        dismissProgressDialog();
                        return "File Creation Failed";
                    } finally {
                        // Releases the connection for every outcome of this try block, including
                        // its early returns.
                        httpsURLConnection.disconnect();
                    }
                } else {
                    // A non-200 status has to disconnect here, because the finally above covers
                    // only the write block.
                    httpsURLConnection.disconnect();
                    return "Not Downloaded";
                }
            } else if (pdfUrl.startsWith("http")) {
                System.out.println("urls.startsWith(http) trueeee");
                try {
                    url = new URL(pdfUrl);
                    System.out.println("Downloading Url:" + pdfUrl);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpURLConnection.setRequestProperty("charset", "utf-8");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.connect();
                    responseCode = httpURLConnection.getResponseCode();
                    System.out.println("Response code from file:" + responseCode);
                } catch (IOException e) {
                    dismissProgressDialog();
                    System.out.println("error downloading: " + e.getMessage());
                    return "Not Downloaded";
                }
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        File downloadFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");
                        fileName = fileName.replace("%", "_");
                        File file = new File(downloadFolder, fileName);
                        if (!isInsideFolder(downloadFolder, file)) {
                            dismissProgressDialog();
                            return "File Creation Failed";
                        }
                        if (!file.exists()) {
                            boolean isDirectoryCreated = downloadFolder.mkdirs();
                            if (isDirectoryCreated || downloadFolder.isDirectory()) {
                                FileOutputStream fileOutputStream = null;
                                try {
                                    inputStream = httpURLConnection.getInputStream();
                                    fileOutputStream = new FileOutputStream(downloadFolder + "/" + fileName);
                                    int read;
                                    byte[] buffer = new byte[1024];
                                    while ((read = inputStream.read(buffer)) != -1) {
                                        fileOutputStream.write(buffer, 0, read);
                                        System.out.println("Writing file data : " + file);
                                    }
                                    fileOutputStream.close();
                                    inputStream.close();
                                } catch (Exception e) {
                                    dismissProgressDialog();
                                    System.out.println("Error while writting file data: " + e.getMessage());
                                    file.delete();
                                    return "File Corrupted";
                                } finally {
                                    if (fileOutputStream != null) {
                                        fileOutputStream.close();
                                    }
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                }
                            } else {
                                return "File Creation Failed";
                            }
                        } else {
                            System.out.println("File Already Exist " + file);
                        }
                        filePath = file.getAbsolutePath();
                    } catch (Exception e) {
                        dismissProgressDialog();
                        return "File Creation Failed";
                    } finally {
                        httpURLConnection.disconnect();
                    }
                } else {
                    httpURLConnection.disconnect();
                    return "Not Downloaded";
                }
            }
            // The path stays empty when neither branch ran, and handleResult reports that as a
            // failed download.
            return filePath;
        }

        /**
         * Called from onPostExecute. It dismisses the dialog first because downloadPdf does not do
         * so on every path; a non-200 status, for example, returns without it.
         */
        protected void handleResult(String result) {
            dismissProgressDialog();
            // Only a saved file, whose path is absolute, is mailed. A status goes to its message below.
            if (getIntent().getExtras().containsKey("send_email") && new File(result).isAbsolute()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + result));
                intent.setType("text/html");
                startActivity(Intent.createChooser(intent, "Send mail"));
                finish();
            } else {
                switch (result) {
                    case "No":
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    // An empty result means the URL started with neither http nor https.
                    case "":
                    case "Not Downloaded":
                        Toast.makeText(getApplicationContext(), "File Downloading Failed.", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case "File Corrupted":
                        Toast.makeText(getApplicationContext(), "Downloading File corrupted.", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    // Shows the same message as a corrupted file.
                    case "File Creation Failed":
                        Toast.makeText(getApplicationContext(), "Downloading File corrupted.", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    // Any other string is taken as a saved file path and offered to PDF viewers
                    // through a chooser.
                    default:
                        File file = new File(result);
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.fromFile(file), "application/pdf");
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Intent intent = Intent.createChooser(target, "Open File");
                        // If no activity can handle the chooser, the exception is ignored and this
                        // activity stays open without finishing.
                        try {
                            startActivity(intent);
                            finish();
                        } catch (ActivityNotFoundException ignored) {
                        }
                        break;
                }
                // Reached only on the status and viewer branch; the share branch above skips it.
                super.onPostExecute(result);
            }
        }

        /**
         * Forwards the String that doInBackground returned to handleResult.
         */
        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }
    }
}
