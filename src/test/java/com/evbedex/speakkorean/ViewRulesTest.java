/*
 * Robolectric tests of view rules. The two app comparators must order names case-insensitively,
 * with upper case first on ties. PassCodeView must draw one filled circle per typed digit and none
 * after reset. The text views must load typefaces other than the default.
 */
package com.evbedex.speakkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.evbedex.speakkorean.activity.AppLabelComparator;
import com.evbedex.speakkorean.activity.AppNameComparator;
import com.evbedex.speakkorean.view.passcode.PassCodeView;
import com.evbedex.speakkorean.view.passcode.TextViewCustomFont;
import com.evbedex.speakkorean.viewutil.TextViewMedium;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appListsSortIgnoringCaseThenUpperCaseFirst() {
        List<ha.AppEntry> labelled = new ArrayList<>();
        for (String label : new String[]{"b", "Camera", "B", "alarm"}) {
            ha.AppEntry entry = new ha.AppEntry();
            entry.label = label;
            labelled.add(entry);
        }
        // From b, Camera, B, alarm the expected order is alarm, B, b, Camera: case is ignored
        // first, and only the B/b tie puts upper case ahead.
        labelled.sort(new AppLabelComparator());
        List<String> labels = new ArrayList<>();
        for (ha.AppEntry entry : labelled) labels.add(entry.label.toString());
        assertEquals(Arrays.asList("alarm", "B", "b", "Camera"), labels);

        List<model.AppEntry> titled = new ArrayList<>();
        for (String title : new String[]{"zoom", "Zoom", "Maps"}) {
            model.AppEntry entry = new model.AppEntry();
            entry.title = title;
            titled.add(entry);
        }
        // Same rule for titles: Maps sorts before both zooms, and Zoom comes before zoom.
        titled.sort(new AppNameComparator());
        assertEquals("Maps", titled.get(0).title);
        assertEquals("Zoom", titled.get(1).title);
        assertEquals("zoom", titled.get(2).title);
    }

    /** Counts the circles drawn with the fill paint of a PassCodeView. */
    private static int filledDots(PassCodeView view) {
        // A one-element array, because the anonymous Canvas can only change a captured final
        // variable through its contents.
        final int[] fills = {0};
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Only fill-style circles are counted, so circles drawn with any other paint style
                // do not add to the result.
                if (paint.getStyle() == Paint.Style.FILL) fills[0]++;
            }
        };
        view.draw(canvas);
        return fills[0];
    }

    @Test
    public void passCodeDotsFillAsDigitsAreTypedAndClearOnReset() {
        PassCodeView view = new PassCodeView(context, null);
        view.setPassCodeSize(4);
        // Layout gives the view the same 700 by 100 size as the test canvas before anything is
        // drawn.
        view.layout(0, 0, 700, 100);
        assertEquals(0, filledDots(view));
        view.setFillCount(3);
        assertEquals(3, filledDots(view));
        // reset empties the dots, and a later setFillCount starts again from that empty state.
        view.reset();
        assertEquals(0, filledDots(view));
        view.setFillCount(1);
        assertEquals(1, filledDots(view));
    }

    @Test
    public void fontsComeFromTheAssets() {
        Typeface medium = new TextViewMedium(context, null).getTypeface();
        assertNotNull(medium);
        assertNotEquals(Typeface.DEFAULT, medium);

        // Setting customTextFont to 1 must pick a face that differs from both the default and the
        // medium one.
        AttributeSet light = Robolectric.buildAttributeSet().addAttribute(R.attr.customTextFont, "1").build();
        Typeface lightFace = new TextViewCustomFont(context, light).getTypeface();
        assertNotEquals(Typeface.DEFAULT, lightFace);
        assertNotEquals(medium, lightFace);
    }
}
