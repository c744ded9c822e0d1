/*
 * Robolectric tests for AddLableAllActivity. Each test opens the screen with a pager_type extra,
 * sets fields or spinners, taps add and checks the extras on the StickerActivity intent that the
 * shadow records. Type "2" covers continuous labels with a typed width and name. Type "1" covers
 * fixed labels, whose size comes from the model and size spinners and whose rotation comes from
 * the model or the rotate button. The main looper is idled after opening, after each spinner
 * selection and after each click, because spinner callbacks and the click guard are handled on it.
 */
package com.mideno.deliprint.mark.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.mideno.deliprint.mark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting up a new label (AddLableAllActivity) and handing it to the sticker editor. */
@RunWith(RobolectricTestRunner.class)
public class AddLabelTest {

    /**
     * Idling after setup lets posted work, such as the spinners' first selection, finish before
     * the test reads any defaults.
     */
    private static AddLableAllActivity open(String pagerType) {
        AddLableAllActivity screen = Robolectric.buildActivity(AddLableAllActivity.class,
                new Intent().putExtra("pager_type", pagerType)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** ButterKnife lets the next click through only after the main looper has run. */
    private static void click(AddLableAllActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails if add opened a screen other than StickerActivity. If nothing was started, the call on
     * the null intent throws.
     */
    private static Intent add(AddLableAllActivity screen) {
        click(screen, R.id.btn_add);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    @Test
    public void continuousLabelOpensTheEditor() {
        AddLableAllActivity screen = open("2");
        // no printer connected: the first model of the continuous list, P50, with its 50 mm width
        assertEquals("50", ((EditText) screen.findViewById(R.id.tv_width)).getText().toString());
        ((EditText) screen.findViewById(R.id.tv_width)).setText("57");
        ((EditText) screen.findViewById(R.id.tv_name)).setText("Shelf");
        Intent editor = add(screen);
        // The pager type passes through unchanged. tail_length is read with a default of -1, so
        // the 0 shows that the extra is really set.
        assertEquals("2", editor.getStringExtra("pager_type"));
        assertEquals(57, editor.getIntExtra("lable_width", 0));
        assertEquals("Shelf", editor.getStringExtra("name"));
        assertEquals("P50", editor.getStringExtra("device_type"));
        assertEquals(0, editor.getIntExtra("tail_length", -1));
    }

    @Test
    public void fixedLabelTakesPresetSizeAndModelRotation() {
        AddLableAllActivity screen = open("1");
        Spinner models = screen.findViewById(R.id.device_spinner);
        models.setSelection(1); // P12 prints across: rotation forced to 90
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.size_spinner)).setSelection(7); // "40 * 15mm"
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = add(screen);
        // The 90 comes from the model choice alone, since no rotate button is tapped on this
        // screen.
        assertEquals(90, editor.getIntExtra("angle", 0));
        assertEquals(40, editor.getIntExtra("lable_width", 0));
        assertEquals(15, editor.getIntExtra("lable_height", 0));
        assertEquals(1, editor.getIntExtra("tail_angle", 0));

        // A fresh screen, so the P12 choice above does not carry over.
        AddLableAllActivity other = open("1");
        ((Spinner) other.findViewById(R.id.device_spinner)).setSelection(3); // P80
        shadowOf(Looper.getMainLooper()).idle();
        // The size spinner is left untouched here, so the model's first preset supplies the size.
        click(other, R.id.rotate_180);
        ((EditText) other.findViewById(R.id.tv_tail)).setText("8");
        editor = add(other);
        assertEquals(180, editor.getIntExtra("angle", 0));
        assertEquals(40, editor.getIntExtra("lable_width", 0)); // the model's first preset, 40 * 30mm
        assertEquals(30, editor.getIntExtra("lable_height", 0));
        // The tail typed as text "8" arrives as an int extra.
        assertEquals(8, editor.getIntExtra("tail_length", 0));

        // The same size index gives different sizes per model: index 2 on this model yields 50 x
        // 40.
        AddLableAllActivity luckP = open("1");
        ((Spinner) luckP.findViewById(R.id.device_spinner)).setSelection(9); // LuckP_D1
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) luckP.findViewById(R.id.size_spinner)).setSelection(2); // "50 * 40mm"
        shadowOf(Looper.getMainLooper()).idle();
        editor = add(luckP);
        assertEquals(50, editor.getIntExtra("lable_width", 0));
        assertEquals(40, editor.getIntExtra("lable_height", 0));
    }
}
