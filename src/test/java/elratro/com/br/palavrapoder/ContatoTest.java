/*
 * Checks SendEmailContato end to end against the SMTP server in Servidores in three ways: through
 * the contact screen with four values, directly with five values for the enrolment form, and with
 * too few values, which must fail without sending. Messages are read back from the server's
 * received list, and the callback's result from the enviado field.
 */
package elratro.com.br.palavrapoder;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import elratro.com.br.palavrapoder.task.DepoisEmail;
import elratro.com.br.palavrapoder.task.SendEmailContato;
import jakarta.mail.internet.MimeMessage;
import stubs.Servidores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContatoTest extends Host {
    /**
     * Today's date as dd/MM/yyyy, which the tests expect at the end of each subject.
     */
    private final String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    /**
     * Null until the callback runs, so assertTrue or assertFalse on it throws if the task never
     * reported.
     */
    private Boolean enviado;
    private final DepoisEmail depois = new DepoisEmail() {
        @Override
        public void enviado(boolean value) {
            enviado = value;
        }
    };

    @Test
    public void formularioEnviaAMensagem() throws Exception {
        MainActivity activity = abre();
        // Drawer item 2 opens the contact screen.
        gaveta(activity, 2);
        int[] campos = {R.id.nome, R.id.email, R.id.assunto, R.id.mensagem};
        String[] valores = {"Ana", "ana@mail.example", "Visita", "Quero conhecer a igreja"};
        for (int i = 0; i < campos.length; i++) {
            ((EditText) activity.findViewById(campos[i])).setText(valores[i]);
        }
        activity.findViewById(R.id.enviar).performClick();
        espera();
        MimeMessage mensagem = ultima();
        assertEquals("[App Exemplo] - Contato - Visita - " + hoje, mensagem.getSubject());
        confereCorpo(mensagem, valores);
        assertEquals("Mensagem enviada com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.mensagem)).getText().toString());
    }

    @Test
    public void matriculaEnviaComONomeNoAssunto() throws Exception {
        String[] valores = {"Ana", "ana@mail.example", "Violão", "Louvor", "11 5555-0000"};
        new SendEmailContato(RuntimeEnvironment.getApplication(), depois).execute(valores);
        espera();
        assertTrue(enviado);
        MimeMessage mensagem = ultima();
        // Five values make SendEmailContato build an enrolment message; its subject carries the
        // third value and then the name.
        assertEquals("[App GAP] - Matricula - ViolãoNome: Ana - " + hoje, mensagem.getSubject());
        confereCorpo(mensagem, valores);
    }

    @Test
    public void poucosValoresFalham() {
        // Counted first, so the check holds whatever earlier tests left on the server.
        int antes = Servidores.smtp.getReceivedMessages().length;
        new SendEmailContato(RuntimeEnvironment.getApplication(), depois).execute("Ana", "ana@mail.example");
        espera();
        assertFalse(enviado);
        assertEquals(antes, Servidores.smtp.getReceivedMessages().length);
    }

    private static void confereCorpo(MimeMessage mensagem, String[] valores) throws Exception {
        String corpo = mensagem.getContent().toString();
        for (String valor : valores) {
            assertTrue(corpo.contains(valor));
        }
    }

    private static MimeMessage ultima() {
        MimeMessage[] recebidas = Servidores.smtp.getReceivedMessages();
        // Throws if the server has received nothing.
        return recebidas[recebidas.length - 1];
    }
}
