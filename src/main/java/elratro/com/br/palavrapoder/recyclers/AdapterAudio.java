/*
 * Adapts a list of VideoCanal items to rows that each show a remotely loaded image and a date
 * caption, and forwards row taps to a RecyclerViewOnClickListenerHack. onCreateViewHolder inflates
 * row_audio, and the ViewHolder finds the image and caption views. onBindViewHolder attaches a
 * progress bar, builds a Fresco request for the item's image link, initializes Fresco again with a
 * logging listener, sets the controller, fills the caption and binds the tap handler. The listener
 * given to the constructor or the setter is read when a row is bound, so a setter call reaches
 * only rows bound afterward.
 */
package elratro.com.br.palavrapoder.recyclers;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import elratro.com.br.palavrapoder.R;
import elratro.com.br.palavrapoder.entidades.VideoCanal;

public class AdapterAudio extends RecyclerView.Adapter<AdapterAudio.ViewHolder> {

    /**
     * The caller's list itself, not a copy; getItemCount and every bind read it, so any change to
     * it has to be followed by a notify call.
     */
    private List<VideoCanal> list;
    private Context context;
    private final LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public AdapterAudio(List<VideoCanal> list,
                        Context context,
                        RecyclerViewOnClickListenerHack listerViewOnClickListenerHack) {
        mRecyclerViewOnClickListenerHack = listerViewOnClickListenerHack;
        this.list = list;
        this.context = context;
        // The inflater is taken from the given context once and reused for every row.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.row_audio,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A new progress bar in the accent color is shown while the image loads, replacing the one
        // the hierarchy held before.
        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        progressBarDrawable.setColor(ContextCompat.getColor(holder.simpleDraweeView.getContext(), R.color.colorAccent));
        GenericDraweeHierarchy hierarchy = holder.simpleDraweeView.getHierarchy();
        hierarchy.setProgressBarImage(progressBarDrawable);

        // Each callback logs its stage; only onFailure changes the row's views.
        BaseControllerListener baseControllerListener = new BaseControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
                Log.e("ERRO", "onSubmit:" );
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                Log.e(String.valueOf(imageInfo), "onFinalImageSet:" );
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                Log.e("ERRO", "onIntermediateImageSet: " );
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
                Log.e("ERRO", "onIntermediateImageFailed: " );
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                Log.e(String.valueOf(throwable), "onFailure: " );
                // A failed image leaves the caption visible so the row still shows its text; the
                // listener's own onSubmit then runs and logs once more.
                holder.texAudio.setVisibility(View.VISIBLE);
                onSubmit(id,throwable);

            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                Log.e("ERRO", "onRelease: " );
            }
        };
        // getLinkImage must not return null here, because Uri.parse throws on a null string.
        Uri imageUri = Uri.parse(list.get(position).getLinkImage());
        Log.e("onBindViewHolder: ", String.valueOf(imageUri));
        // The decoded image is downsampled toward 200 by 200 pixels, progressive JPEGs render as
        // they arrive, and local files may show their thumbnail first.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(200, 200))
                .setLocalThumbnailPreviewsEnabled(true)
                .setProgressiveRenderingEnabled(true)
                .build();

        // Passing the row's old controller lets Fresco reuse it when the holder is recycled
        // instead of building a new one.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setControllerListener(baseControllerListener)
                .setOldController(holder.simpleDraweeView.getController())
                .build();

        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());

        // Builds a pipeline config that logs every request; with FLog set to VERBOSE, those
        // request logs are printed.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(holder.simpleDraweeView.getContext())
                .setRequestListeners(listeners).build();

        // Fresco is initialized again on every bind, before the controller is set on the view.
        Fresco.initialize(holder.simpleDraweeView.getContext(), imagePipelineConfig);
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);

        holder.simpleDraweeView.setController(draweeController);
        // The literal string "null" is treated like a missing date. In that case the caption is
        // emptied, so a recycled row doesn't keep another item's date.
        if (list.get(position).getData() !=null && !list.get(position).getData().equals("null")){

            holder.texAudio.setText(list.get(position).getData());
        } else {
            holder.texAudio.setText("");
        }
        // Registers the tap handler with the listener the field holds now; rows bound earlier keep
        // the listener they were given until they are bound again.
        holder.bind(mRecyclerViewOnClickListenerHack);

    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack) {
        this.mRecyclerViewOnClickListenerHack = mRecyclerViewOnClickListenerHack;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeView;
        private TextView texAudio;
        public ViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.image_audio);
            texAudio = (TextView) itemView.findViewById(R.id.audio_text);
        }
        public void bind(final RecyclerViewOnClickListenerHack listenerHack){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("CLCIO", "onClick: " );
                    // Reports the holder's position at tap time, which follows inserts and moves
                    // made since the bind; it is RecyclerView.NO_POSITION (-1) while the row is
                    // being removed.
                    listenerHack.onClickListener(itemView,getAdapterPosition());
                }
            });
        }
    }
}
