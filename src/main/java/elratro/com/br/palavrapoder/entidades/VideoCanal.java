/*
 * Plain data holder for one list entry, filled by setters and read by getters, that can be written
 * to and rebuilt from an Android Parcel. writeToParcel and the Parcel constructor handle the six
 * fields in the same fixed order (id, titulo, data, linkImage, nextPage, duracao), so a field
 * added to one must be added at the same position in the other.
 */
package elratro.com.br.palavrapoder.entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a list: a channel video or, in SearchVideo's "radio" mode, an audio sermon.
 * Parcelable so it travels in an Intent extra to AudioActivity.
 */
public class VideoCanal implements Parcelable {
    private String id;
    private String titulo;
    private String data;
    private String linkImage;
    /**
     * Continuation token of the page this entry came from; Video reads it from the last entry to
     * request the following page.
     */
    private String nextPage;
    private int duracao;

    public VideoCanal() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; a string written as null comes
     * back as null.
     */
    protected VideoCanal(Parcel in) {
        id = in.readString();
        titulo = in.readString();
        data = in.readString();
        linkImage = in.readString();
        nextPage = in.readString();
        duracao = in.readInt();
    }

    /**
     * Required static field through which Android rebuilds entries, for example from an Intent
     * extra.
     */
    public static final Creator<VideoCanal> CREATOR = new Creator<VideoCanal>() {
        @Override
        public VideoCanal createFromParcel(Parcel in) {
            return new VideoCanal(in);
        }

        @Override
        public VideoCanal[] newArray(int size) {
            return new VideoCanal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titulo);
        dest.writeString(data);
        dest.writeString(linkImage);
        dest.writeString(nextPage);
        dest.writeInt(duracao);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public void setDuracao(int duracao) {
        this.duracao = duracao;
    }
}
