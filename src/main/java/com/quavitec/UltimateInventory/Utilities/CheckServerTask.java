/*
 * Runs a two-stage connectivity check and reports it in a dialog. onPreExecute opens the dialog
 * and stores its views in fields. doInBackground sends an HTTP request to the first execute
 * argument and returns "success" for status 200, or a code_message string or an exception message
 * otherwise. On the UI thread, onPostExecute either marks the server down and reveals help, or
 * starts a Retrofit test call whose callback fills in the web service half. The view fields are
 * shared across these steps, so they rely on the AsyncTask order in which onPreExecute runs before
 * any result arrives.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.ResponseObject;
import com.quavitec.UltimateInventory.ServerConnection.ServerRequestManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * String inputs (the address to probe), no progress updates, and a String outcome that
 * onPostExecute reads.
 */
public class CheckServerTask extends AsyncTask<String, Void, String>  {
    /**
     * Not used by doInBackground, which probes strings[0]; only onPostExecute reads this value.
     */
    String URL;
    /**
     * Used to build the dialog and resolve colours, and held for the life of the task.
     */
    Context bcontext;

    public CheckServerTask(Context context, String hostname) {
        //Store text into newly constructed object
        URL = hostname;
        bcontext = context;
    }
    /**
     * These view fields stay null until onPreExecute assigns them, and every later step depends on
     * that lookup.
     */
    ImageView imgVuServerArr, imgVuServer, imgVuWebService, imgVuWebServiceArr;
    ProgressBar  progBarServer, progBarWebservice;
    TextView tvStatus, tvAlias, tvWebServiceErrorMsg, tvServerErrorMsg;
    LinearLayout llHelpMessages, llServerHelp;
    Button btnDone;


    @Override
    protected String doInBackground(String... strings) {


        try {
            // Requires at least one execute argument, and the cast requires an http or https
            // scheme.
            HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
            // The 3000 ms limit bounds only opening the connection; no read timeout is set here.
            connection.setConnectTimeout(3000);
            connection.connect();
            // getResponseCode sends the request if it has not been sent and reads the status line.
            switch (connection.getResponseCode())
            {
                // Only exactly 200 counts as up; a 204, for example, falls to default and yields
                // "204_" plus the server's reason phrase.
                case HttpURLConnection.HTTP_OK:
                    return "success";

                // Builds the same format as the default case, the code joined to the reason phrase
                // with an underscore.
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    return connection.getResponseCode() + "_" + connection.getResponseMessage();

                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    return connection.getResponseCode() + "_" + connection.getResponseMessage();

                // A 404 with reason phrase "Not Found" becomes "404_Not Found", which the dialog
                // shows as the server error.
                default:
                    return connection.getResponseCode() + "_" + connection.getResponseMessage();


            }




        } catch (UnknownHostException e) {
            // The exception message can be null; onPostExecute then shows the failure without it.
            return e.getMessage();
        } catch (MalformedURLException e) {
            // MalformedURLException and UnknownHostException are IOException subclasses, so their
            // catch blocks must come before the IOException one to compile.
            e.printStackTrace();
            return e.getMessage();
        } catch (IOException e) {
            // Covers connect timeouts and refused connections; the message becomes the text shown
            // under the server icon.
            e.printStackTrace();
            return e.getMessage();
        } catch (IllegalArgumentException e) {
            // A typed port above 65535 ends here ("port out of range") instead of crashing the task.
            e.printStackTrace();
            return e.getMessage();
        }

    }
    @Override
    protected void onPreExecute() {
        // Final so the Done listener below can dismiss this same dialog.
        final DialogHelper dialogHelper = new DialogHelper(bcontext);
        dialogHelper.checkServerDialog();
        dialogHelper.show();
        imgVuServerArr    = dialogHelper.findViewById(R.id.imgVuServerArr);
        imgVuServer = dialogHelper.findViewById(R.id.imgVuServer);
        imgVuWebService = dialogHelper.findViewById(R.id.imgVuWebService);
        imgVuWebServiceArr      = dialogHelper.findViewById(R.id.imgVuWebServiceArr);
        progBarServer = dialogHelper.findViewById(R.id.prgBarServer);
        progBarWebservice= dialogHelper.findViewById(R.id.progBarWebservice);
        llHelpMessages = dialogHelper.findViewById(R.id.llHelpMessages);
        llServerHelp         = dialogHelper.findViewById(R.id.llServerHelp);
        btnDone              = dialogHelper.findViewById(R.id.btn_done);
        // Kept disabled until an outcome is written; the server-failure branch and both web
        // service callbacks each re-enable it.
        btnDone.setEnabled(false);
        tvStatus               = dialogHelper.findViewById(R.id.tvStatus);
        tvAlias                = dialogHelper.findViewById(R.id.txt_alias_name);
        tvAlias.setText(R.string.tv_alias_name);
        tvServerErrorMsg    = dialogHelper.findViewById(R.id.tvServerErrorMsg);
        tvWebServiceErrorMsg = dialogHelper.findViewById(R.id.tvWebService);
        tvStatus.setText(R.string.txt_chk_server);
        // Green marks a check in progress, and the failure paths switch the status to red.
        tvStatus.setTextColor(ContextCompat.getColor(bcontext, R.color.green));
        btnDone.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
            }
        });
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Shown in both branches because the server stage has finished either way.
        imgVuServerArr.setVisibility(View.VISIBLE);

        // Compared case-insensitively against the exact token returned for HTTP 200; s is null
        // when an exception without a message ended doInBackground.
        if ("success".equalsIgnoreCase(s)) {
            imgVuServer.setImageResource(R.drawable.ic_server_on);
            progBarServer.setVisibility(View.GONE);
            tvStatus.setText(R.string.tv_chk_webservice);
            tvStatus.setTextColor(ContextCompat.getColor(bcontext, R.color.green));
            // The static TestURL is set before the ServerRequestManager is built, so the test call
            // goes to this task's hostname rather than strings[0] or the saved address; both must
            // point at the same server for the two checks to match.
            ServerRequestManager.TestURL = URL;
            // The instance is not kept, and the next line reads the static apiService after this
            // construction.
            new ServerRequestManager(ServerRequestManager.TEST_WEBSERVICE_REQUEST_CODE, bcontext);
            // The call is asynchronous; on Android, Retrofit delivers these callbacks on the main
            // thread, so views are updated directly.
            ServerRequestManager.apiService.TestWebservice().enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    btnDone.setEnabled(true);
                    // isSuccessful accepts any 2xx code, which is looser than the exact-200 rule
                    // of the server probe.
                    if (response.isSuccessful()) {
                        tvStatus.setText(R.string.tv_msg_server_ready);
                        imgVuWebService.setImageResource(R.drawable.db_on);
                        imgVuWebServiceArr.setVisibility(View.VISIBLE);
                        progBarWebservice.setVisibility(View.GONE);
                        btnDone.setVisibility(View.VISIBLE);

                    } else {
                        tvStatus.setText(R.string.txt_fail_chk_webservice);
                        tvStatus.setTextColor(Color.RED);
                        // The HTTP reason phrase, which can be empty, for example under HTTP/2.
                        tvWebServiceErrorMsg.setText(response.message());
                        tvWebServiceErrorMsg.setTextColor(Color.RED);
                        imgVuWebService.setImageResource(R.drawable.db_off);
                        imgVuWebServiceArr.setVisibility(View.VISIBLE);
                        progBarWebservice.setVisibility(View.GONE);
                        llHelpMessages.setVisibility(View.VISIBLE);
                        btnDone.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    // No response was received at all, so the web service error text is left unset
                    // and only the status line reports failure.
                    btnDone.setEnabled(true);
                    tvStatus.setText(R.string.txt_fail_chk_webservice);
                    tvStatus.setTextColor(Color.RED);
                    imgVuWebService.setImageResource(R.drawable.db_off);
                    imgVuWebServiceArr.setVisibility(View.VISIBLE);
                    progBarWebservice.setVisibility(View.GONE);
                    llHelpMessages.setVisibility(View.VISIBLE);
                    // Starts transparent and fades in while sliding down by its own height; if it
                    // has not been laid out yet, getHeight is 0 and only the fade shows.
                    llHelpMessages.setAlpha(0.0f);
                    llHelpMessages.animate()
                            .translationY(llHelpMessages.getHeight())
                            .alpha(1.0f)
                            .setListener(null);
                    btnDone.setVisibility(View.VISIBLE);
                }
            });

        } else {

            // The server could not be reached, so the web service is never contacted and is marked
            // off as well.
            tvStatus.setText(R.string.txt_fail_chk_server);
            tvServerErrorMsg.setText(s);
            tvStatus.setTextColor(Color.RED);
            tvServerErrorMsg.setTextColor(Color.RED);
            imgVuServer.setImageResource(R.drawable.ic_server_off);
            progBarServer.setVisibility(View.GONE);
            // Marked off without a request, since the server it runs on failed the first check.
            imgVuWebService.setImageResource(R.drawable.db_off);
            imgVuWebServiceArr.setVisibility(View.VISIBLE);
            progBarWebservice.setVisibility(View.GONE);
            llServerHelp.setVisibility(View.VISIBLE);
            // Same fade-and-slide reveal as the web service help, applied to the server help
            // panel.
            llServerHelp.setAlpha(0.0f);
            llServerHelp.animate()
                    .translationY(llServerHelp.getHeight())
                    .alpha(1.0f)
                    .setListener(null);
            btnDone.setVisibility(View.VISIBLE);
            btnDone.setEnabled(true);
        }
    }
}
