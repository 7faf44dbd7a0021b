/*
 * Fetches a URL's body as text on a background thread and passes it to a ResultListener on the
 * main thread, showing a loading dialog in the meantime. The constructor starts the task itself
 * when the network is available and otherwise shows an alert at once. fetchContent records
 * failures in errorType, which deliverResult turns into an alert instead of a result. The alert
 * and dialog call back through DialogActions: confirming retries with a new task, and cancelling
 * or acknowledging gives the listener the no-content message.
 */
package com.velrolor.app.android.network;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.LoadingDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

public class ServiceRequestTask extends AsyncTask<String, Integer, String> implements DialogActions {
  private final ResultListener listener;
  private String errorType;
  private final AlertHelper networkAlert;
  private final Context context;
  /**
   * This task's own address, which onConfirm retries.
   */
  private String requestUrl;

  private static InputStream inputStream = null;

  /**
   * The context must be an Activity, since it is cast here and checked with isFinishing before
   * each callback.
   */
  public ServiceRequestTask(Context aContext, ResultListener listener, String aUrl) {
    context = aContext;
    Activity activity = (Activity) context;
    this.listener = listener;
    networkAlert = new AlertHelper(context, this);
    requestUrl = aUrl;
    // Without a network nothing runs, so the "NetworkException" value is read only by
    // onAcknowledge.
    if (NetworkUtils.isNetworkAvailable(context)) {
      LoadingDialog.prepare(activity, activity.getResources().getString(R.string.progressDialogTitle), this);
      execute(aUrl);
    }
    else {
      networkAlert.showAlert(R.drawable.ic_launcher, context.getString(R.string.app_name), context.getString(R.string.networkAlertMessage), true);
      errorType = "NetworkException";
    }
  }

  @Override
  protected void onPreExecute() {
    LoadingDialog.showDialog();
    LoadingDialog.setCallback(this);
    super.onPreExecute();
  }

  @Override
  protected String doInBackground(String... aUrl) {
    return fetchContent(aUrl);
  }

  /**
   * Opens a GET connection with a 30-second read timeout and a 40-second connect timeout, reads
   * the body line by line as ISO-8859-1 and adds a newline after each line, so a body "a\nb" comes
   * back as "a\nb\n". A failure leaves result null and sets errorType.
   */
  protected String fetchContent(String... aUrl) {
    String result = null;
    HttpsURLConnection httpsConnection = null;
    HttpURLConnection connection = null;
    BufferedReader reader;
    URL url;
    requestUrl = aUrl[0];
    System.out.println("Request Service connecting to " + requestUrl);
    try {
      publishProgress(0);
      url = new URL(requestUrl);
      // The https test comes first because every https URL also starts with "http".
      if (requestUrl.startsWith("https")) {
        httpsConnection = (HttpsURLConnection) url.openConnection();
        httpsConnection.setRequestProperty("User-Agent", "");
        httpsConnection.setRequestMethod("GET");
        httpsConnection.setDoInput(true);
        httpsConnection.setReadTimeout(30000);
        httpsConnection.setConnectTimeout(40000);
        httpsConnection.connect();
        inputStream = httpsConnection.getInputStream();
      }
      else if (requestUrl.startsWith("http")) {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "");
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(40000);
        connection.connect();
        inputStream = connection.getInputStream();
      }
      publishProgress(1);
      try {
        Thread.sleep(1000);
      }
      catch (InterruptedException e) {  
        e.printStackTrace();
      }
      reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
      StringBuilder sb = new StringBuilder();
      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line).append("\n");
      }
      inputStream.close();

      result = sb.toString();
    }
    catch (SocketTimeoutException e) {
      System.out.println("In Socket Time out");
      e.printStackTrace();
      // Timeouts and unresolved hosts both become "socketException", which deliverResult shows as
      // a timeout alert; any other exception becomes "generalException" and leads to the
      // server-down alert.
      errorType = "socketException";
    }

    catch (UnknownHostException e) {
      System.out.println("In Socket Time out");
      e.printStackTrace();
      errorType = "socketException";
    }
    catch (Exception e) {
      System.out.println("In General Connection");
      e.printStackTrace();
      errorType = "generalException";
    }
    finally {
      // The stream is closed and the connection dropped on every path, whether the request
      // succeeded or failed.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      if (httpsConnection != null) {
        httpsConnection.disconnect();
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    // A cancelled task still returns here, but AsyncTask then sends the result to onCancelled
    // instead of onPostExecute.
    if (isCancelled()) {
      errorType = "threadCancelled";
    }
    return result;
  }

  @Override
  protected void onProgressUpdate(Integer... aValues) {
    reportProgress(aValues);
  }

  protected void reportProgress(Integer... aValue) {
    super.onProgressUpdate(aValue);
  }

  @Override
  protected void onPostExecute(String aResult) {
    deliverResult(aResult);
  }

  /**
   * Runs on the main thread; the loading dialog is dismissed first, and an
   * IllegalArgumentException from dismissing is ignored.
   */
  protected void deliverResult(String aResult) {
    super.onPostExecute(aResult);
    try {
      try {
        LoadingDialog.dismiss();
      }
      catch (IllegalArgumentException ex) {
        /* do nothing */
      }
      // An error takes priority over any result; errorType is cleared afterwards so it does not
      // carry into a later check.
      if (errorType != null) {
        switch (errorType) {
          case "threadCancelled":
            System.out.println(" REQUEST Thread Cancelled");
            break;
          case "socketException":
          case "connectionTimeOut":
            showTimeoutAlert();
            break;
          default:
            if (!((Activity) context).isFinishing()) {
              networkAlert.showAlert(R.drawable.ic_launcher, context.getString(R.string.app_name), context.getString(R.string.serverDownMessage), true);
            }
            break;
        }
        errorType = null;
      }
      else if ((aResult != null) && (!((Activity) context).isFinishing())) {
        // Reached only when there is no error; a null result or a finishing activity delivers
        // nothing.
        listener.onResult(aResult);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onCancelled(String result) {
    onCancelledWithResult(result);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  protected void onCancelledWithResult(String result) {
    System.out.println(" REQUEST Thread is Cancelled with Object");
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    System.out.println("REQUEST Thread is Cancelled without Object");
  }

  @Override
  public void onCancel() {
    if (!((Activity) context).isFinishing()) {
      listener.onResult(context.getResources().getString(R.string.noContentMessage));
    }
  }

  /**
   * A new task is built because an AsyncTask can be executed only once; its constructor checks the
   * network and runs again.
   */
  @Override
  public void onConfirm() {
    System.out.println("Starting the service again......");
    new ServiceRequestTask(context, listener, requestUrl);
  }

  /**
   * Both branches deliver the same no-content message; the first one also clears a
   * "NetworkException" error.
   */
  @Override
  public void onAcknowledge() {
    if (errorType != null && errorType.equals("NetworkException")) {
      errorType = null;
      if (!((Activity) context).isFinishing()) {
        listener.onResult(context.getResources().getString(R.string.noContentMessage));
      }
    }
    else {
      if (!((Activity) context).isFinishing()) {
        listener.onResult(context.getResources().getString(R.string.noContentMessage));
      }
    }
  }

  private void showTimeoutAlert() {
    if (!((Activity) context).isFinishing()) {
      networkAlert.showAlert(R.drawable.ic_launcher, context.getString(R.string.app_name), context.getString(R.string.connectionTimeoutMessage), false);
    }
  }
}
