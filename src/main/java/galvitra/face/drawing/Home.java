/*
 * Reads the tutorial list from assets/faces.txt into the static inform list and shows the titles
 * in a plain ListView built in code. A tap starts Detail with the tapped row index in
 * EXTRA_position. That index matches inform because titles and inform are filled in the same order
 * from the same lines.
 */
package galvitra.face.drawing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import galvitra.face.utilities.ConnectivityReceiver;
import galvitra.face.utilities.GetSet;

/**
 * The launcher: lists the entries of assets/faces.txt and opens the tapped one in Detail. Each
 * line of that file is title|main image|step images, the step images separated by commas.
 */
public class Home extends AppCompatActivity {

    /**
     * Shared by index: the list position sent to Detail is an index into this list.
     */
    public static ArrayList<GetSet> inform = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ConnectivityReceiver.isConnected reads this static context, so it has to be set before
        // any check runs.
        ConnectivityReceiver.context = getApplicationContext();

        // Replaced on each onCreate, so entries are not added twice when the activity is created
        // again.
        inform = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("faces.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // split takes a regex, so the bar is escaped; a line A|a.png|s1.png,s2.png gives
                // title A, main image a.png and the two step images s1.png and s2.png.
                String[] fields = line.split("\\|");
                GetSet entry = new GetSet();
                entry.setTitle(fields[0]);
                entry.setMain_img(fields[1]);
                entry.setStep_imgs(fields[2].split(","));
                inform.add(entry);
                titles.add(entry.getTitle());
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Home.this, Detail.class);
                intent.putExtra("EXTRA_position", position);
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
