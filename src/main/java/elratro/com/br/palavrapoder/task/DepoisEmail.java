/*
 * Callback that receives whether the contact email was sent.
 */
package elratro.com.br.palavrapoder.task;

public interface DepoisEmail {

    public void enviado(boolean value);
}
