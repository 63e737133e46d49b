/*
 * Sends a plain-text form message over authenticated SMTP on a background thread and reports
 * success to a DepoisEmail listener. Exactly four arguments make a contact message; any other
 * count makes an enrollment message that reads five values. A progress dialog shows during sending
 * and is dismissed after the listener runs.
 */
package elratro.com.br.palavrapoder.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendEmailContato extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private ProgressDialog progressDialog;
    private DepoisEmail depoisEmail;

    public SendEmailContato(Context context, DepoisEmail depoisEmail) {
        this.context = context;
        this.depoisEmail = depoisEmail;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Mensagem");
        progressDialog.setMessage("Mensagem sendo enviada");
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        Properties props = new Properties();
        props.put("mail.smtp.host", "smtp.gmail.com");
        // The SSL socket factory on port 465 wraps the connection in TLS from the start, and
        // mail.smtp.auth makes the session log in with the authenticator.
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");

        Session session = Session.getDefaultInstance(props,
                new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication("app.sender@mail.example", "YOUR_PASSWORD");
                    }
                });

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date data = new Date();

        try {

            Message message = new MimeMessage(session);
            // Sender and recipient are the same address, so both forms arrive in one mailbox.
            message.setFrom(new InternetAddress("contato@ministry.example"));
            message.setRecipients(Message.RecipientType.TO,
                    InternetAddress.parse("contato@ministry.example"));

            // Enrollment order is nome, email, aula, interesse, telefone; the subject takes aula
            // from strings[2] and the name from strings[0]. With fewer than five values, the index
            // error is caught below and the result is false.
            if (strings.length != 4) {
                message.setSubject("[App GAP] - Matricula - " + strings[2] + "Nome: " + strings[0] + " - " + df.format(data));
                message.setContent(contruirEmailAula(strings[0], strings[1], strings[2], strings[3], strings[4]), "text/plain; charset=utf-8");
            } else {
                // Contact order is nome, assunto, mensagem, email; the subject takes assunto from
                // strings[1].
                message.setSubject("[App Exemplo] - Contato - " + strings[1] + " - " + df.format(data));
                message.setContent(contruirContent(strings[0], strings[1], strings[2], strings[3]), "text/plain; charset=utf-8");
            }
            Transport.send(message);
            // The result is true only once Transport.send returns; any exception while building or
            // sending leads to false.
            return true;

        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean value) {
        // Runs on the UI thread; the listener gets the result before the dialog closes.
        super.onPostExecute(value);
        depoisEmail.enviado(value);
        progressDialog.setMessage("Mensagem enviada com Sucesso");
        progressDialog.dismiss();
    }

    /**
     * Starts with two newlines, then gives NOME, EMAIL, ASSUNTO and MENSAGEM, each as a label
     * line, its value and a blank line, and ends with a dashed rule. The email appears second
     * although it is the last parameter.
     */
    public String contruirContent(String nome, String assunto, String mensagem, String email) {
        String conteudo = "";
        conteudo += "NOME:\n" + nome + "\n\n";
        conteudo += "EMAIL:\n" + email + "\n\n";
        conteudo += "ASSUNTO:\n" + assunto + "\n\n";
        conteudo += "MENSAGEM:\n" + mensagem + "\n\n ------------------------------------------------------- \n\n";

        conteudo = "\n\n" + conteudo;
        return conteudo;
    }

    /**
     * Same layout with NOME, FONE, EMAIL, Aula and Interesses, so the phone number is listed
     * second although it is the last parameter.
     */
    public String contruirEmailAula(String nome, String email, String aula, String interesse, String telefone) {
        String conteudo = "";
        conteudo += "NOME:\n" + nome + "\n\n";
        conteudo += "FONE:\n" + telefone + "\n\n";
        conteudo += "EMAIL:\n" + email + "\n\n";
        conteudo += "Aula:\n" + aula + "\n\n";
        conteudo += "Interesses:\n" + interesse + "\n\n ------------------------------------------------------- \n\n";
        conteudo = "\n\n" + conteudo;
        return conteudo;
    }
}
