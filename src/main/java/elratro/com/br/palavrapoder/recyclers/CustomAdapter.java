/*
 * Adapts a list of VideoCanal items to rows with a remotely loaded thumbnail, a date and a title,
 * and reports row taps to a RecyclerViewOnClickListenerHack. Each row is bound in the same steps:
 * a progress bar, a Fresco request for the item's image link resized toward 200 by 200 pixels, a
 * new Fresco initialization with a logging listener, the controller, then both texts. Each
 * ViewHolder is its own row's click listener and reads the adapter's listener field at tap time.
 * So setRecyclerViewOnClickListenerHack takes effect for every row at once, and taps made before a
 * listener is set do nothing.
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

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

    /**
     * Held by reference, so items added through addListItem also appear in the caller's list.
     */
    private List<VideoCanal> videoCanals;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context context;
    public CustomAdapter(Context context, List<VideoCanal> itens) {
        videoCanals = itens;
        this.context = context;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.text_row_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        progressBarDrawable.setColor(ContextCompat.getColor(holder.iv.getContext(), R.color.colorAccent));
        GenericDraweeHierarchy hierarchy = holder.iv.getHierarchy();
        hierarchy.setProgressBarImage(progressBarDrawable);

        // Each callback only logs; onFailure also calls the listener's own onSubmit, which logs
        // again.
        BaseControllerListener baseControllerListener = new BaseControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
                Log.e("ERRO", "onSubmit:" );
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                Log.e("ERRO", "onFinalImageSet:" );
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
                Log.e("ERRO", "onFailure: " );
                onSubmit(id,throwable);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                Log.e("ERRO", "onRelease: " );
            }
        };
        Uri imageUri = Uri.parse(videoCanals.get(position).getLinkImage());
        Log.e("onBindViewHolder: ", String.valueOf(imageUri));
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(200, 200))
                .setLocalThumbnailPreviewsEnabled(true)
                .setProgressiveRenderingEnabled(true)
                .build();

        // Reusing the old controller lets a recycled holder keep its controller object instead of
        // getting another.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setControllerListener(baseControllerListener)
                .setOldController(holder.iv.getController())
                .build();

        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(holder.iv.getContext())
                .setRequestListeners(listeners).build();

        // Fresco is initialized again on every bind, with the request-logging config built just
        // above.
        Fresco.initialize(holder.iv.getContext(), imagePipelineConfig);
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        holder.iv.setController(draweeController);

        // Both texts are set on every bind so a recycled row never shows the previous item's date
        // or title.
        holder.data.setText(videoCanals.get(position).getData());
        holder.titulo.setText(videoCanals.get(position).getTitulo());

    }

    @Override
    public int getItemCount() {
        return videoCanals.size();
    }

    /**
     * Always appends c at the end but notifies the given position, so callers pass the old size:
     * with 4 items, addListItem(c, 4) places c at index 4 and announces index 4.
     */
    public void addListItem(VideoCanal c, int position){
        videoCanals.add(c);
        notifyItemInserted(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titulo,data;
        private SimpleDraweeView iv;
        public ViewHolder(View itemView) {
            super(itemView);
            // The holder registers itself as the tap handler once, when the row is created, not on
            // each bind.
            itemView.setOnClickListener(this);
            titulo = (TextView)itemView.findViewById(R.id.titulo);
            data = (TextView)itemView.findViewById(R.id.data);
            iv = (SimpleDraweeView)itemView.findViewById(R.id.miniatura);
        }

        @Override
        public void onClick(View view) {
            // Taps that arrive before a listener is set are dropped; the position is read at tap
            // time and is RecyclerView.NO_POSITION (-1) during a removal.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(view, getAdapterPosition());
            }
        }
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }
}
