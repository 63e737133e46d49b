/*
 * Fetches a list of VideoCanal items on a background thread and hands it to a
 * SearchVideoInterfacce listener on the UI thread, showing a progress dialog that can't be
 * cancelled while it works. The second argument picks the source. "radio" reads a JSON audio list,
 * and "live" asks the YouTube Data API for the channel's live videos. Any other value runs a
 * channel search for one page, whose token is the first argument. Each search item carries the
 * response's next page token, which a later call can pass back as the first argument.
 */
package elratro.com.br.palavrapoder.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import elratro.com.br.palavrapoder.entidades.VideoCanal;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideo extends AsyncTask<String, Void, List<VideoCanal>> {

    private SearchVideoInterfacce interfacce;
    /**
     * The page token from the first argument is appended to the end of this prefix.
     */
    private String URL_PESQUISA = "https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=20&order=date&key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&pageToken=";
    private String URL_PESQUISA_LIVE = "https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=1&type=video&eventType=live&maxResults=20&key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID";
    private List<VideoCanal> videoCanals;
    private Context context;
    private ProgressDialog dialog;

    public SearchVideo(Context context, SearchVideoInterfacce interfacce, ProgressDialog dialog) {
        this.interfacce = interfacce;
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Runs on the UI thread before doInBackground; back presses and outside touches can't close
     * the dialog.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Verificando seus dados");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected List<VideoCanal> doInBackground(String... strings) {
        OkHttpClient client = new OkHttpClient();
        videoCanals = new ArrayList<>();

        try {
            Response response;
            JSONObject jsonObject;

            if (strings[1].equals("radio")) {
                response = client.newCall(new Request.Builder().url("http://ministry.example/api/get-app.php").build()).execute();
                jsonObject = new JSONObject(response.body().string());
                JSONArray array = jsonObject.getJSONArray("Lista");

                for (int u = 0; u < array.length(); u++) {
                    JSONObject o = (JSONObject) array.get(u);
                    // Skips entries whose audio value reads as "null", which getString also
                    // returns for a JSON null.
                    if (!o.getString("audio").equals("null")) {
                        VideoCanal video = new VideoCanal();
                        // The fields are filled as follows: the id gets the image file name, the
                        // title gets the download link built from "audio", and the data field gets
                        // the entry's title. The image link is then built from that id.
                        video.setId(o.getString("Imagem"));
                        video.setTitulo("http://ministry.example/ministracoes/baixar/" + o.getString("audio"));
                        video.setData(o.getString("Titulo"));
                        video.setLinkImage("http://ministry.example/public/uploads/ministracoes/" + video.getId());
                        videoCanals.add(video);
                    }

                }
                Log.e(String.valueOf(videoCanals.size()), "doInBackground: ");
                // Reversed, so the last entry of "Lista" comes first.
                Collections.reverse(videoCanals);
            } else {
                if (strings[1].equals("live")) {
                    response = client.newCall(new Request.Builder().url(URL_PESQUISA_LIVE).build()).execute();
                    jsonObject = new JSONObject(response.body().string());
                    // With no live broadcast the task returns null instead of an empty list, so
                    // listVideos receives null.
                    if (jsonObject.getJSONObject("pageInfo").getInt("totalResults") == 0) {
                        return null;
                    }
                } else {
                    Log.e("TESTE", "doInBackground: ");
                    // Only the page token is logged, the URL carries the API key
                    Log.e(strings[0],"doInBackground: url");
                    System.out.println(strings[0]);
                    response = client.newCall(new Request.Builder().url(URL_PESQUISA + strings[0]).build()).execute();
                    jsonObject = new JSONObject(response.body().string());

                    Log.e(String.valueOf(response.code()), "VIDEOS: ");
                }
                Log.d("tag", jsonObject.toString(24));
                JSONArray array = jsonObject.getJSONArray("items");
                for (int u = 0; u < array.length(); u++) {
                    JSONObject o = (JSONObject) array.get(u);

                    // Keeps only results that have id.videoId. isNull is true both when the key is
                    // missing and when it is JSON null.
                    if (!o.getJSONObject("id").isNull("videoId")) {
                        Log.e("TESTE", "doInBackground: TESTE");
                        VideoCanal video = new VideoCanal();
                        video.setId(o.getJSONObject("id").getString("videoId"));
                        video.setTitulo(o.getJSONObject("snippet").getString("title"));

                        String dataNova = o.getJSONObject("snippet").getString("publishedAt");

                        // The first ten characters of publishedAt are the yyyy-MM-dd date; they
                        // are parsed here and reformatted as dd/MM/yyyy below.
                        dataNova = dataNova.substring(0, 10);
                        Date data = new SimpleDateFormat("yyyy-MM-dd").parse(dataNova);


                        video.setLinkImage("https://i.ytimg.com/vi/" + video.getId() + "/default.jpg");
                        // Every video from one page gets the same nextPageToken, which is null on
                        // the last page.
                        if (jsonObject.isNull("nextPageToken")) {
                            video.setNextPage(null);
                        } else {
                            video.setNextPage(jsonObject.getString("nextPageToken"));
                        }

                        video.setData(new SimpleDateFormat("dd/MM/yyyy").format(data));
                        // The duracao field gets the response's total result count.
                        video.setDuracao(jsonObject.getJSONObject("pageInfo").getInt("totalResults"));
                        videoCanals.add(video);

                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return videoCanals;
    }

    @Override
    protected void onPostExecute(List<VideoCanal> videoCanals) {
        super.onPostExecute(videoCanals);
        interfacce.listVideos(videoCanals);
        dialog.setMessage("Dados verificados");

    }
}
