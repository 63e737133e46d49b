package elratro.com.br.palavrapoder.task;

import java.util.List;

import elratro.com.br.palavrapoder.entidades.VideoCanal;

/**
 * Callback that receives SearchVideo's list, or null, on the UI thread.
 */
public interface SearchVideoInterfacce {
    void listVideos(List<VideoCanal> videoCanals);
}
