/*
 * Callback through which a list adapter reports the tapped row's view and its position.
 */
package elratro.com.br.palavrapoder.recyclers;

import android.view.View;

public interface RecyclerViewOnClickListenerHack {
        public void onClickListener(View view, int position);
}
