/*
 * Stateless static helpers for the editor. They unpack bundled zip assets to disk and list the
 * result in a stable name order. They compute pinch distance, centre and angle from a two-pointer
 * MotionEvent. They also build the special-effect list, with one colour and one progress drawable
 * per EffectType. No method shares state with another, so they can be called in any order, and
 * getEffectData creates fresh effect objects on every call.
 */
package com.tortarex.crazyBaba;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.tortarex.crazyBaba.effect.EffectType;
import com.tortarex.crazyBaba.effect.SpecialEffectRes;
import com.tortarex.filtersdk.EffectsColor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers of the editor screen: asset unzipping, listing the unpacked files, two-finger
 * gesture maths and the list of special effects.
 */
public class Utility {

    /**
     * Unpacks a zip from the assets into destDir (created if needed), overwriting files of the
     * same name. Entries that would land outside destDir are refused. Returns false when the
     * asset is missing or cannot be read or written.
     */
    public static boolean unzip(Context context, String assetZipName, String destDir) {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetZipName);
             ZipInputStream zis = new ZipInputStream(in)) {
            // The canonical paths are compared with a trailing separator. This rejects "../"
            // entries, and also rejects sibling folders whose names merely begin with destDir's
            // name.
            String destPath = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    Log.e("Utility", "zip entry outside the target folder: " + entry.getName());
                    // Entries already written stay on disk, and the rest of the archive is not
                    // read.
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are created here because an archive may list a file without
                    // an earlier entry for its folder.
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        int n;
                        // read returns -1 at the end of the current entry, which ends this loop;
                        // closeEntry then moves the stream on to the next entry.
                        while ((n = zis.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.e("Utility", "unzip " + assetZipName + ": " + e);
            return false;
        }
    }

    /**
     * The plain files directly inside a folder, sorted by name, so the first entry of a sticker
     * zip stays at position 0. An unreadable or missing folder gives an empty list.
     */
    public static ArrayList<File> getFilesFromDir(String dirPath) {
        ArrayList<File> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        // listFiles gives null when the path is not a readable directory.
        if (files == null) {
            return list;
        }
        // Sorting uses case-sensitive String order, so "B.png" comes before "a.png".
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        for (File file : files) {
            // Subfolders and dot-prefixed hidden files are skipped, so position 0 is the first
            // visible plain file.
            if (file.isFile() && !file.getName().startsWith(".")) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Distance in px between the first two pointers.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // For example, pointers at (0,0) and (3,4) give 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Stores the point halfway between the first two pointers in point.
     */
    public static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // The result is written into the caller's PointF rather than returned as a new object.
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from the second pointer to the first.
     */
    public static float rotation(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        // atan2 returns -180 to 180 degrees. The first pointer at (10,0) and the second at (0,0)
        // give 0; with the first pointer directly below the second (screen y grows downward), the
        // result is 90.
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * One entry per special effect, in EffectType order (so position == EffectType ordinal):
     * name, icons, a new effect instance, the highlight colour and a fresh progress drawable of
     * that colour for the effect's time bar.
     */
    public static List<SpecialEffectRes> getEffectData(Context context) {
        List<SpecialEffectRes> list = new ArrayList<>();
        EffectType[] types = EffectType.values();
        EffectsColor[] colors = EffectsColor.values();
        for (int i = 0; i < types.length; i++) {
            // Colours repeat in a cycle: with 5 EffectsColor values, the sixth effect (i = 5)
            // takes colors[0]. getColorCode is resolved through ContextCompat.getColor, so it is a
            // colour resource id.
            int color = ContextCompat.getColor(context, colors[i % colors.length].getColorCode());
            SpecialEffectRes res = new SpecialEffectRes();
            // "HighLightShadow" is shown as "High Light Shadow".
            res.setSpEffectName(types[i].name().replaceAll("(?<=[a-z])(?=[A-Z])", " "));
            res.setNormalImgRes(R.drawable.ic_special_effect);
            res.setSelectedImgRes(R.drawable.ic_special_effect_selected);
            // createEffect runs once per entry, so each returned list owns its own effect objects.
            res.setBaseEffect(EffectType.createEffect(types[i], context));
            res.setEffectColor(color);
            // Each entry gets its own drawable because a drawable holds its level. One instance
            // shared between several bars would let one bar's progress change the others.
            res.setProgressBarDrawable(createProgressDrawable(color));
            list.add(res);
        }
        return list;
    }

    /**
     * A horizontal progress drawable: transparent track, the progress part filled with color.
     */
    private static Drawable createProgressDrawable(int color) {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT),
                new ClipDrawable(new ColorDrawable(color), Gravity.START, ClipDrawable.HORIZONTAL)});
        // ProgressBar finds these layers by the standard ids. It sets the progress layer's
        // ClipDrawable level from the progress, so that fraction of the width is filled from the
        // start edge.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
