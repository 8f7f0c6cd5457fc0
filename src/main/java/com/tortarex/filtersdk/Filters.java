/*
 * Lists the available filters as enum constants and turns a constant into a ready-to-use GlFilter.
 * createFilterList returns the constants in declaration order, so if that list is given to
 * FilterAdapter, item position p corresponds to values()[p]. getFilterInstance builds new
 * instances on every call, so callers never share a filter. A few cases set fixed parameters, load
 * a tone-curve asset or read the display size. Default and any failed tone-curve load yield a
 * plain GlFilter.
 */
package com.tortarex.filtersdk;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tortarex.filtersdk.egl.filter.GlBoxBlurFilter;
import com.tortarex.filtersdk.egl.filter.GlBrightnessFilter;
import com.tortarex.filtersdk.egl.filter.GlBulgeDistortionFilter;
import com.tortarex.filtersdk.egl.filter.GlCGAColorspaceFilter;
import com.tortarex.filtersdk.egl.filter.GlContrastFilter;
import com.tortarex.filtersdk.egl.filter.GlCrosshatchFilter;
import com.tortarex.filtersdk.egl.filter.GlExposureFilter;
import com.tortarex.filtersdk.egl.filter.GlFilter;
import com.tortarex.filtersdk.egl.filter.GlFilterGroup;
import com.tortarex.filtersdk.egl.filter.GlGammaFilter;
import com.tortarex.filtersdk.egl.filter.GlGaussianBlurFilter;
import com.tortarex.filtersdk.egl.filter.GlGrayScaleFilter;
import com.tortarex.filtersdk.egl.filter.GlHalftoneFilter;
import com.tortarex.filtersdk.egl.filter.GlHazeFilter;
import com.tortarex.filtersdk.egl.filter.GlHighlightShadowFilter;
import com.tortarex.filtersdk.egl.filter.GlHueFilter;
import com.tortarex.filtersdk.egl.filter.GlInvertFilter;
import com.tortarex.filtersdk.egl.filter.GlLuminanceFilter;
import com.tortarex.filtersdk.egl.filter.GlLuminanceThresholdFilter;
import com.tortarex.filtersdk.egl.filter.GlMonochromeFilter;
import com.tortarex.filtersdk.egl.filter.GlOpacityFilter;
import com.tortarex.filtersdk.egl.filter.GlPixelationFilter;
import com.tortarex.filtersdk.egl.filter.GlPosterizeFilter;
import com.tortarex.filtersdk.egl.filter.GlRGBFilter;
import com.tortarex.filtersdk.egl.filter.GlSaturationFilter;
import com.tortarex.filtersdk.egl.filter.GlSepiaFilter;
import com.tortarex.filtersdk.egl.filter.GlSharpenFilter;
import com.tortarex.filtersdk.egl.filter.GlSolarizeFilter;
import com.tortarex.filtersdk.egl.filter.GlSphereRefractionFilter;
import com.tortarex.filtersdk.egl.filter.GlSwirlFilter;
import com.tortarex.filtersdk.egl.filter.GlToneCurveFilter;
import com.tortarex.filtersdk.egl.filter.GlToneFilter;
import com.tortarex.filtersdk.egl.filter.GlTriColorFilter;
import com.tortarex.filtersdk.egl.filter.GlVibranceFilter;
import com.tortarex.filtersdk.egl.filter.GlVignetteFilter;
import com.tortarex.filtersdk.egl.filter.GlWeakPixelInclusionFilter;
import com.tortarex.filtersdk.egl.filter.GlZoomBlurFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public enum Filters {
    /**
     * FilterAdapter matches these constant names through name() to pick a preview filter, so a
     * renamed constant loses its preview unless the adapter's switch matches the new name.
     */
    Default,
    Brightness,
    Exposure,
    Bilateral_blur,
    Gamma,
    Box_blur,
    Bulge_distortion,
    Cga_colorspace,
    Gaussian_filter,
    Gray_scale,
    Invert,
    Monochrome,
    Sepia,
    Sharp,
    Sphere_refraction,
    Tone_curve,
    Tone,
    Vignette,
    Weak_pixel,
    Zoom_blur,
    Tri_color,
    Haze,
    Highlight_shadow,
    Hue,
    Luminance,
    Opacity,
    Pixelation,
    Posterize,
    Rgb,
    Saturation,
    Contrast,
    Crosshatch,
    Halftone,
    Luminance_threshold,
    Solarize,
    Swirl,
    Tone_curve_sample,
    Vibrance,
    Filter_group_sample;

    public static List<Filters> createFilterList() {
        // Arrays.asList gives a fixed-size view over the new array from values(), so add and
        // remove throw UnsupportedOperationException. Copy the list into a new one before changing
        // its length.
        return Arrays.asList(Filters.values());
    }

    public static GlFilter getFilterInstance(Filters filter, Activity activity) {
        // activity is read only by Bilateral_blur, Tone_curve, Tri_color and Tone_curve_sample;
        // every other case ignores it.
        switch (filter) {
            case Bilateral_blur:
                // Decodes the ic_bg_filter drawable again on each call and passes the bitmap to
                // GlBitmapOverlaySample.
                return new GlBitmapOverlaySample(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ic_bg_filter));
            case Brightness:
                // Only Brightness, Gamma, Sharp, Haze, Rgb, Contrast and Vibrance set parameters
                // after construction. The other cases keep the defaults of their filter classes.
                GlBrightnessFilter brightnessFilter = new GlBrightnessFilter();
                brightnessFilter.setBrightness(0.1f);
                return brightnessFilter;
            case Gamma:
                GlGammaFilter gammaFilter = new GlGammaFilter();
                gammaFilter.setGamma(2.0f);
                return gammaFilter;
            case Exposure:
                return new GlExposureFilter();
            case Box_blur:
                return new GlBoxBlurFilter();
            case Bulge_distortion:
                return new GlBulgeDistortionFilter();
            case Cga_colorspace:
                return new GlCGAColorspaceFilter();
            case Gaussian_filter:
                return new GlGaussianBlurFilter();
            case Gray_scale:
                return new GlGrayScaleFilter();
            case Invert:
                return new GlInvertFilter();
            case Monochrome:
                return new GlMonochromeFilter();
            case Sepia:
                return new GlSepiaFilter();
            case Sharp:
                GlSharpenFilter glSharpenFilter =
                        new GlSharpenFilter();
                glSharpenFilter.setSharpness(3.0f);
                return glSharpenFilter;
            case Sphere_refraction:
                return new GlSphereRefractionFilter();
            case Tone_curve:
                try {
                    // The asset stream goes straight to GlToneCurveFilter. Any Exception, such as
                    // a missing asset, falls back to a plain GlFilter without logging.
                    InputStream is = activity.getAssets().open("acv/tone_cuver_sample.acv");
                    return new GlToneCurveFilter(is);
                } catch (Exception e) {
                    return new GlFilter();
                }
            case Tone:
                return new GlToneFilter();
            case Vignette:
                return new GlVignetteFilter();
            case Weak_pixel:
                return new GlWeakPixelInclusionFilter();
            case Zoom_blur:
                return new GlZoomBlurFilter();
            case Tri_color:
                // Reads the default display's size in pixels, for example 1080 by 2340, and passes
                // width then height to GlTriColorFilter.
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                return new GlTriColorFilter(metrics.widthPixels, metrics.heightPixels);
            case Haze:
                GlHazeFilter glHazeFilter =
                        new GlHazeFilter();
                glHazeFilter.setSlope(-0.5f);
                return glHazeFilter;
            case Highlight_shadow:
                return new GlHighlightShadowFilter();
            case Hue:
                return new GlHueFilter();
            case Luminance:
                return new GlLuminanceFilter();
            case Opacity:
                return new GlOpacityFilter();
            case Pixelation:
                return new GlPixelationFilter();
            case Posterize:
                return new GlPosterizeFilter();
            case Rgb:
                GlRGBFilter rgbFilter = new GlRGBFilter();
                rgbFilter.setRed(0.0f);
                return rgbFilter;
            case Saturation:
                return new GlSaturationFilter();
            case Contrast:
                GlContrastFilter contrastFilter = new GlContrastFilter();
                contrastFilter.setContrast(2.5f);
                return contrastFilter;
            case Crosshatch:
                return new GlCrosshatchFilter();
            case Halftone:
                return new GlHalftoneFilter();
            case Luminance_threshold:
                return new GlLuminanceThresholdFilter();
            case Solarize:
                return new GlSolarizeFilter();
            case Swirl:
                return new GlSwirlFilter();
            case Tone_curve_sample:
                try {
                    InputStream is = activity.getAssets().open("acv/tone_cuver_sample.acv");
                    return new GlToneCurveFilter(is);
                } catch (IOException e) {
                    Log.e("FilterType", "Error");
                }
                return new GlFilter();
            case Vibrance:
                GlVibranceFilter vibrance = new GlVibranceFilter();
                vibrance.setVibrance(3f);
                return vibrance;

            case Filter_group_sample:
                GlSepiaFilter sepiaFilter = new GlSepiaFilter();
                GlVignetteFilter vignetteFilter = new GlVignetteFilter();

                // Combines new sepia and vignette instances, passed in that order, into one
                // GlFilterGroup.
                return new GlFilterGroup(sepiaFilter, vignetteFilter);

            default:
                // Only Default reaches this branch, since every other constant has its own case.
                return new GlFilter();
        }
    }
}
