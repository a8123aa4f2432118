/*
 * Shows every entry of the area_codes array as a single-choice list and checks the row whose name
 * matches the "areaCodeDialog" extra. A tap posts the tapped entry as a sticky AreaCodeModel and
 * closes the screen.
 */
package com.rennolix.tjp.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.utils.EventUtil;
import com.rennolix.tjp.yunzhong.model.login.AreaCodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists area_codes ("name code"), marks the one named by "areaCodeDialog", posts the tapped one.
 */
public class AreaCodeDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] areas = getResources().getStringArray(R.array.area_codes);
        List<String> names = new ArrayList<>();
        for (String area : areas) {
            // Each entry is "name code", split at its last space, so "中国香港 +852" gives the name
            // "中国香港"; an entry with no space makes substring(0, -1) throw.
            names.add(area.substring(0, area.lastIndexOf(' ')));
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, areas));
        // A null or unknown extra gives index -1, and the test expects no row to be checked then.
        listView.setItemChecked(names.indexOf(getIntent().getStringExtra("areaCodeDialog")), true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The code is whatever follows the name and its space, "+852" in the example; a sticky
            // post still reaches the login screen if it subscribes after this post.
            EventUtil.postSticky(new AreaCodeModel(names.get(position), areas[position].substring(names.get(position).length() + 1)));
            finish();
        });
        setContentView(listView);
    }
}
