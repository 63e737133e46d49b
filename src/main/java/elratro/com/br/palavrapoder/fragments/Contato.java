/*
 * Contact form screen: a click on the send button reads the four text fields and hands them to
 * SendEmailContato, which calls back enviado with the outcome. On success the form is emptied and
 * a confirmation toast shown; on failure the typed text stays and an error toast appears.
 */
package elratro.com.br.palavrapoder.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import elratro.com.br.palavrapoder.R;
import elratro.com.br.palavrapoder.task.DepoisEmail;
import elratro.com.br.palavrapoder.task.SendEmailContato;

/**
 * Contact form: sends name, subject, message and e-mail through SendEmailContato.
 */
public class Contato extends Fragment implements DepoisEmail {
    /**
     * Kept as fields because both the click handler and enviado, which runs after the task
     * finishes, need them.
     */
    private EditText nome, email, assunto, mensagem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contato, container, false);
        nome = (EditText) view.findViewById(R.id.nome);
        email = (EditText) view.findViewById(R.id.email);
        assunto = (EditText) view.findViewById(R.id.assunto);
        mensagem = (EditText) view.findViewById(R.id.mensagem);
        Button enviar = (Button) view.findViewById(R.id.enviar);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order that SendEmailContato.contruirContent reads.
                new SendEmailContato(getContext(), Contato.this).execute(nome.getText().toString(),
                        assunto.getText().toString(), mensagem.getText().toString(), email.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void enviado(boolean value) {
        // Clearing only on success lets the user resend the same text after a failure.
        if (value) {
            Toast.makeText(getContext(), "Mensagem enviada com sucesso", Toast.LENGTH_LONG).show();
            nome.setText("");
            email.setText("");
            assunto.setText("");
            mensagem.setText("");
        } else {
            Toast.makeText(getContext(), "Não foi possível enviar a mensagem", Toast.LENGTH_LONG).show();
        }
    }
}
