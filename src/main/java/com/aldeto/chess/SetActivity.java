/*
 * Shows the stored settings in the screen's radio group and check boxes, and writes a new value
 * through XmlStorage as soon as one changes. There is no separate save step: each listener writes
 * its own file.
 */
package com.aldeto.chess;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** The settings screen. Each control shows its stored value and writes its file when tapped. */
public class SetActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        // The theme buttons carry their stored values "0" to "4" as tags.
        RadioGroup themes = (RadioGroup) findViewById(R.id.set_theme);
        RadioButton current = (RadioButton) themes.findViewWithTag(AppSettings.getThemeName());
        // When the stored name matches no tag, no theme button is checked.
        if (current != null)
            current.setChecked(true);
        themes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag of the newly checked button is the value that gets stored.
                XmlStorage.write("Themes.xml", (String) findViewById(checkedId).getTag());
            }
        });

        // View.xml is stored inverted: a checked box writes "0" and a cleared one writes "1", the
        // reverse of the other three.
        bindCheckBox(R.id.set_3d, AppSettings.isViewEnabled(MenuActivity.longSide), "View.xml", "0", "1");
        bindCheckBox(R.id.set_helper, AppSettings.isHelperEnabled(), "Helper.xml", "1", "0");
        bindCheckBox(R.id.set_sound, AppSettings.isSoundEnabled(), "Sound.xml", "1", "0");
        bindCheckBox(R.id.set_move, AppSettings.isMoveEnabled(), "Move.xml", "1", "0");
    }

    private void bindCheckBox(int id, boolean on, final String file, final String onValue, final String offValue) {
        CheckBox box = (CheckBox) findViewById(id);
        // Set before the listener is attached, so showing the stored value writes nothing.
        box.setChecked(on);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                XmlStorage.write(file, checked ? onValue : offValue);
            }
        });
    }
}
