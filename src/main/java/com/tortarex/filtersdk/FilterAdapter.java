/*
 * Binds a list of Filters constants to RecyclerView items, each showing the constant's name over a
 * shared sample bitmap rendered through a matching GPUImage filter. The selection lives in
 * mSelectPos. Tapping an item stores its position, forwards the tap to the optional click
 * listener, then rebinds every item so only the new position gets the selected background. Touch
 * events reach the optional touch listener first and are left unconsumed, so the click still
 * fires. setFilterDataList and setSelectPos change state without refreshing, so callers must
 * notify the adapter afterwards for visible items to update.
 */
package com.tortarex.filtersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.CustomViewHolder> {
    /**
     * Read on every bind to look up the select and unselect background shapes.
     */
    public Context context;
    /**
     * Optional and may stay null; a click then only moves the highlight.
     */
    public OnItemClickListener mClickListener;
    /**
     * Optional; receives every touch event on an item before click handling runs.
     */
    public OnItemTouchListener mTouchListener;
    /**
     * Starts empty, so getItemCount returns 0 until setFilterDataList runs. Each element's name()
     * picks the preview filter in onBindViewHolder.
     */
    private List<Filters> filterList = new ArrayList<>();
    /**
     * Adapter position of the highlighted item. It starts at 0, so the first item is highlighted
     * until a click or setSelectPos changes it. A value outside the list highlights nothing.
     */
    int mSelectPos = 0;

    /*declared in class*/
    Bitmap image;

    /**
     * 构造函数
     */
    public FilterAdapter(Context context) {
        // The sample bitmap is decoded once here, and this same instance is handed to every item's
        // GPUImageView, so binding never decodes again.
        this.context = context;
        /*initialized in constructor*/

        image = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_bg_filter);
    }

    /**
     * set the filter data shown in the list
     *
     * @param list
     */
    public void setFilterDataList(List<Filters> list) {
        // Keeps the reference as given and sends no notification. The list must be non-null
        // because getItemCount and onBindViewHolder read it directly. A RecyclerView already
        // showing items needs notifyDataSetChanged afterwards.
        this.filterList = list;
    }


    /**
     * 对外提供点击事件，在点击时调用
     *
     * @param clickListener
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * 对外提供触摸事件，在触摸时调用
     */
    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.mTouchListener = onItemTouchListener;

    }

    public void setSelectPos(int pos) {
        // Only changes which position the next bind highlights. Items already on screen keep their
        // old background until they are rebound.
        mSelectPos = pos;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_layout, parent, false);
        // Replaces the root size declared in the item layout with wrap_content in both directions,
        // so each item is sized by its content.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        return new CustomViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    /*apply filter in recyclerview*/

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // A non-recyclable holder is not put back into the pool for another position, so a
        // GPUImageView never carries a filter from an earlier item. The cost is a new holder, an
        // inflated layout and a new GL view for each item that scrolls in.
        holder.setIsRecyclable(false);
        // The constant's name() is the switch key below, so renaming a Filters constant leaves its
        // item without a preview filter.
        String filterName = filterList.get(position).name();
        holder.filter_txt.setText(filterName);
        // Exactly one position gets the select shape and every other item is reset to the unselect
        // shape. This matters because a click rebinds all items.
        if (mSelectPos == position) {
            holder.item_assetShadow.setBackground(ContextCompat.getDrawable(context, R.drawable.fx_item_radius_shape_select));
        } else {
            holder.item_assetShadow.setBackground(ContextCompat.getDrawable(context, R.drawable.fx_item_radius_shape_unselect));
        }


        /*load filter sample image*/
        holder.ivPhoto.setImage(image);

        /*set filter to image*/
        switch (filterName) {
            // Each case builds a new GPUImage filter with the library's default parameters,
            // separate from the Gl filters and values that Filters.getFilterInstance sets.
            // Default, Tone_curve, Tri_color and Tone_curve_sample have no case here, so their
            // preview gets no setFilter call.
            case "Rgb":
                holder.ivPhoto.setFilter(new GPUImageRGBFilter());
                break;
            case "Brightness":
                holder.ivPhoto.setFilter(new GPUImageBrightnessFilter());
                break;
            case "Contrast":
                holder.ivPhoto.setFilter(new GPUImageContrastFilter());
                break;
            case "Gray_scale":
                holder.ivPhoto.setFilter(new GPUImageGrayscaleFilter());
                break;
            case "Opacity":
                holder.ivPhoto.setFilter(new GPUImageOpacityFilter());
                break;
            case "Bulge_distortion":
                holder.ivPhoto.setFilter(new GPUImageBulgeDistortionFilter());
                break;
            case "Luminance":
                holder.ivPhoto.setFilter(new GPUImageLuminanceFilter());
                break;
            case "Box_blur":
                holder.ivPhoto.setFilter(new GPUImageBoxBlurFilter());
                break;
            case "Gaussian_filter":
                holder.ivPhoto.setFilter(new GPUImageGaussianBlurFilter());
                break;
            case "Invert":
                holder.ivPhoto.setFilter(new GPUImageColorInvertFilter());
                break;
            case "Bilateral_blur":
                holder.ivPhoto.setFilter(new GPUImageBilateralBlurFilter());
                break;
            case "Cga_colorspace":
                holder.ivPhoto.setFilter(new GPUImageCGAColorspaceFilter());
                break;
            case "Exposure":
                holder.ivPhoto.setFilter(new GPUImageExposureFilter());
                break;
            case "Sepia":
                holder.ivPhoto.setFilter(new GPUImageSepiaToneFilter());
                break;
            case "Hue":
                holder.ivPhoto.setFilter(new GPUImageHueFilter());
                break;
            case "Saturation":
                holder.ivPhoto.setFilter(new GPUImageSaturationFilter());
                break;
            case "Zoom_blur":
                holder.ivPhoto.setFilter(new GPUImageBoxBlurFilter());
                break;
            case "Pixelation":
                holder.ivPhoto.setFilter(new GPUImagePixelationFilter());
                break;
            case "Sharp":
                holder.ivPhoto.setFilter(new GPUImageSharpenFilter());
                break;
            case "Vignette":
                holder.ivPhoto.setFilter(new GPUImageVignetteFilter());
                break;
            case "Tone":
                holder.ivPhoto.setFilter(new GPUImageToneCurveFilter());
                break;
            case "Monochrome":
                holder.ivPhoto.setFilter(new GPUImageMonochromeFilter());
                break;
            case "Solarize":
                holder.ivPhoto.setFilter(new GPUImageSolarizeFilter());
                break;
            case "Filter_group_sample":
                holder.ivPhoto.setFilter(new GPUImageVignetteFilter());
                break;
            case "Highlight_shadow":
                holder.ivPhoto.setFilter(new GPUImageHighlightShadowFilter());
                break;
            case "Vibrance":
                holder.ivPhoto.setFilter(new GPUImageVibranceFilter());
                break;
            case "Posterize":
                holder.ivPhoto.setFilter(new GPUImagePosterizeFilter());
                break;
            case "Haze":
                holder.ivPhoto.setFilter(new GPUImageHazeFilter());
                break;
            case "Sphere_refraction":
                holder.ivPhoto.setFilter(new GPUImageSphereRefractionFilter());
                break;
            case "Halftone":
                holder.ivPhoto.setFilter(new GPUImageHalftoneFilter());
                break;
            case "Swirl":
                holder.ivPhoto.setFilter(new GPUImageSwirlFilter());
                break;
            case "Crosshatch":
                holder.ivPhoto.setFilter(new GPUImageCrosshatchFilter());
                break;
            case "Luminance_threshold":
                holder.ivPhoto.setFilter(new GPUImageLuminanceThresholdFilter());
                break;
            case "Weak_pixel":
                holder.ivPhoto.setFilter(new GPUImageWeakPixelInclusionFilter());
                break;
            case "Gamma":
                holder.ivPhoto.setFilter(new GPUImageGammaFilter());
                break;
        }
        // The listeners are captured at bind time, so a listener set later reaches an item only
        // after that item is bound again.
        holder.bind(position, mClickListener, mTouchListener);
    }


    /*viewholder*/
    class CustomViewHolder extends RecyclerView.ViewHolder {

        /*declared in view holder*/

        private final TextView filter_txt;
        /**
         * Renders the shared sample bitmap through the filter chosen in onBindViewHolder.
         */
        private final GPUImageView ivPhoto;
        /**
         * Its background is switched between the select and unselect shapes to mark the current
         * selection.
         */
        private final View item_assetShadow;

        /*initialized in viewholder*/
        public CustomViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder. These ids must exist in item_filter_layout, or
            // the fields are null and the first bind throws.
            filter_txt = itemView.findViewById(R.id.filter_txt);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            item_assetShadow = itemView.findViewById(R.id.assetShadow);
        }

        /*click listener of item*/

        public void bind(final int pos, final OnItemClickListener listener, final OnItemTouchListener mTouchListener) {
            // CustomViewHolder is an inner class, so the click writes the adapter's own mSelectPos
            // and then rebinds all items to clear the old highlight. For example, with item 0
            // selected, tapping item 3 sets mSelectPos to 3 and calls listener.onItemClick(v, 3).
            // The full rebind then shows item 0 unselected and item 3 selected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectPos = pos;
                    if (listener != null) {
                        listener.onItemClick(v, pos);
                    }
                    notifyDataSetChanged();
                }
            });
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mTouchListener != null) {
                        mTouchListener.onItemTouchClick(v, event, pos);
                    }
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs and the click listener above fires.
                    return false;
                }
            });
        }
    }


    //自定义监听器
    public interface OnItemClickListener {
        /**
         * pos is the adapter position captured when the item was bound.
         */
        void onItemClick(View v, int pos);
    }

    public interface OnItemTouchListener {
        /**
         * Called for each touch event on the item, whether down, move or up, along with its bound
         * position.
         */
        void onItemTouchClick(View v, MotionEvent ev, int pos);
    }

}
