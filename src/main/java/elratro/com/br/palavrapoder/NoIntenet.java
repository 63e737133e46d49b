/*
 * Shows the static no_internet layout and does nothing else.
 */
package elratro.com.br.palavrapoder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NoIntenet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);
    }
}
