/*
 * Lists the available image effects and builds a configured OpenGL filter object for each one.
 * createFilterList returns every constant in declaration order, so a constant's ordinal is its
 * position in that list. getFilterInstance maps one constant to a new filter instance. A few
 * effects get preset parameters here, while most keep the defaults of their filter class. The
 * tone-curve and tri-color effects also need the given Activity, for an asset file or for the
 * display size.
 */
package com.tortarex.filtersdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tortarex.filtersdk.egl.filter.GlBilateralFilter;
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

public enum Effects {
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
    Filter_group_sample,;



    /**
     * Arrays.asList wraps the fresh array from values(), so each call returns a new fixed-size
     * list. set works on it, but add or remove throws UnsupportedOperationException. Reordering
     * the constants changes the positions callers see.
     */
    public static List<Effects> createFilterList() {
        return Arrays.asList(values());
    }


    /**
     * Returns a new instance on every call, so callers never share filter state between uses. A
     * null type throws NullPointerException at the switch. The context is used only by the
     * Tone_curve, Tri_color and Tone_curve_sample branches.
     */
    public static GlFilter getFilterInstance(Effects type, Activity context) {
        switch (type) {
            case Bilateral_blur:
                return new GlBilateralFilter();
            case Brightness:
                // Brightness, Gamma, Sharp, Haze, Rgb, Contrast and Vibrance are the only cases
                // that change a setting on the new filter before returning it. The other cases set
                // nothing after construction.
                GlBrightnessFilter brightnessFilter = new GlBrightnessFilter();
                brightnessFilter.setBrightness(0.1f);
                return brightnessFilter;
            case Gamma:
                GlGammaFilter glGammaFilter = new GlGammaFilter();
                glGammaFilter.setGamma(2f);
                return glGammaFilter;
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
                GlSharpenFilter glSharpenFilter = new GlSharpenFilter();
                glSharpenFilter.setSharpness(3f);
                return glSharpenFilter;
            case Sphere_refraction:
                return new GlSphereRefractionFilter();
            case Tone_curve:
                // Any failure here, including a missing asset or a null context, is swallowed and
                // a base GlFilter is returned instead, so this case never yields null.
                try {
                    // Opens the same asset path that Tone_curve_sample uses.
                    InputStream is = context.getAssets().open("acv/tone_cuver_sample.acv");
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
                // Measures the default display through the activity's window manager and passes
                // its pixel width and height to the filter. For example, a 1080x2340 screen gives
                // GlTriColorFilter(1080, 2340). A null context throws here.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                return new GlTriColorFilter(displayMetrics.widthPixels, displayMetrics.heightPixels);
            case Haze:
                GlHazeFilter glHazeFilter = new GlHazeFilter();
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
                GlRGBFilter glrgbFilter = new GlRGBFilter();
                glrgbFilter.setRed(0f);
                return glrgbFilter;
            case Saturation:
                return new GlSaturationFilter();
            case Contrast:
                GlContrastFilter glContrastFilter = new GlContrastFilter();
                glContrastFilter.setContrast(2.5f);
                return glContrastFilter;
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
                // Unlike Tone_curve, only IOException is caught, and it is logged before falling
                // back to a base GlFilter. Other exceptions, such as one from a null context,
                // propagate to the caller.
                InputStream is = null;
                try {
                    is = context.getAssets().open("acv/tone_cuver_sample.acv");
                    return new GlToneCurveFilter(is);
                } catch (IOException e) {
                    Log.e("FilterType", "Error");
                    return new GlFilter();
                }
            case Vibrance:
                GlVibranceFilter glVibranceFilter = new GlVibranceFilter();
                glVibranceFilter.setVibrance(3f);
                return glVibranceFilter;
            case Filter_group_sample:
                // Puts a sepia filter and a vignette filter into one group object, passed in that
                // order.
                return new GlFilterGroup(new GlSepiaFilter(), new GlVignetteFilter());
            default:
                // Reached only by Default, since every other constant has its own case.
                return new GlFilter();
        }
    }

}
