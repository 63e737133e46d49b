/*
 * Callback that receives the result of the internet connectivity check.
 */
package elratro.com.br.palavrapoder.task;

public interface DepoisVerifica {
    void verifica(boolean status);
}
