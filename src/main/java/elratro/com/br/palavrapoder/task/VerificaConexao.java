/*
 * Checks on a background thread whether the device has working internet access, and passes the
 * answer to a DepoisVerifica listener on the UI thread. A connected network is required first, and
 * then a small HTTP request must get back an empty 204 response.
 */
package elratro.com.br.palavrapoder.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class VerificaConexao extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private DepoisVerifica depoisVerifica;
    private ProgressDialog dialog;

    public VerificaConexao(Context context, DepoisVerifica depoisVerifica) {
        this.context = context;
        this.depoisVerifica = depoisVerifica;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Without a connected network, the request is skipped and the result is false without
        // waiting on timeouts.
        if (verificaConexao(context)) {
            Log.e("Verifica", "Entrou");
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.gstatic.com/generate_204").openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                // The connect and the wait for the answer are each bounded, at 1500 ms.
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                // Only an empty 204 counts; a redirect or a substituted page gives another code or
                // a body, and the check fails.
                boolean status = (urlc.getResponseCode() == 204 &&
                        urlc.getContentLength() == 0);
                urlc.disconnect();
                return status;
            } catch (IOException e) {
                Log.e("Erro", "Error checking internet connection", e);
            }
        } else {
            Log.d("N\u00e3o existe conexao", "No network available!");
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean status) {
        depoisVerifica.verifica(status);
    }

    /**
     * True only when an active network exists and reports itself both available and connected; no
     * active network gives false.
     */
    public static boolean verificaConexao(Context context) {

        ConnectivityManager conectivtyManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

}
