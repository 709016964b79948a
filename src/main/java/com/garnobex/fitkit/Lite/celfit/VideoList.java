/*
 * Shows a list of videos read from Firestore in a RecyclerView. Language and country codes come
 * from shared preferences in onCreate. Each onStart calls fetchvideos, which reads one document of
 * the language's collection, keeps only active entries meant for everyone or for this country, and
 * sorts them by a numeric position. A loading overlay stays visible until success, an empty result
 * or a failure hides it.
 */
package com.garnobex.fitkit.Lite.celfit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class VideoList extends AppCompatActivity {

    static Context ctx;
    SharedPreferences settings;
    String lang,cc;
    /**
     * Each row is {t, th, v, p} taken from one entry of the document; index 3 drives the sort.
     */
    ArrayList<String[]> videolist;
    VideoAdapter videoAdapter;
    RecyclerView recyclerView;
    ImageView back;
    FrameLayout load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        ctx=this;

        settings = getSharedPreferences(this.getResources().getString(R.string.PREFS_NAME), 0);
        // With no stored code, any entry that carries a nonempty cc fails the country filter
        // below.
        cc=settings.getString("countrycode", "");
        // The language selects the collection, so the default reads video_en.
        lang =settings.getString("lang_code","en");

        videolist = new ArrayList<>();
        back = findViewById(R.id.back);
        load = findViewById(R.id.loading);
        // Stays up until one of the fetch callbacks hides it.
        load.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.videorv);
        videoAdapter = new VideoAdapter(ctx,videolist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(videoAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs on every onStart, so returning to the screen reloads the list.
        fetchvideos();
    }

    private void fetchvideos(){
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // For example, lang "fr" reads the collection video_fr. The single videolist document
        // holds every video as a nested map.
        CollectionReference reference =firestore.collection("video_"+ lang);

        DocumentReference videodoc = reference.document("videolist");
        videodoc.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()){
                    // Emptied first so repeated onStart fetches do not append duplicates.
                    videolist.clear();
                    Map<String ,Object> document = documentSnapshot.getData();
                    List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(document.entrySet());
                    for (Map.Entry<String, Object> str : entries) {
                        // Each top-level field must hold a map; a null value is skipped.
                        Map<String,Object> map = (Map<String, Object>) str.getValue();
                        if (map!=null){
                            // Only entries whose "a" is the string "1" are shown, and "a" must be
                            // present because equals is called on it.
                            if (((String)map.get("a")).equals("1")){
                                // An entry without cc is shown everywhere; otherwise it must match
                                // the stored code, so a stored "IN" keeps cc "IN" and drops "US".
                                if (map.get("cc")==null || ((String)map.get("cc")).equals(cc)){
                                    String[] vl = {(String)map.get("t"),(String)map.get("th"),(String)map.get("v"),(String)map.get("p")};
                                    videolist.add(vl);
                                    // Sorting after each add leaves the list ordered by p once the
                                    // loop ends.
                                    Collections.sort(videolist, new videocomp());
                                }
                            }
                        }
                    }
                    // The adapter is told after the refill so the whole list redraws at once.
                    videoAdapter.notifyDataSetChanged();
                    load.setVisibility(View.GONE);
                }else {
                    // A missing document is reported as no data found, and the previous list is
                    // left as it was.
                    Toast.makeText(ctx,getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();
                    load.setVisibility(View.GONE);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(ctx,getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                load.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Orders rows by p parsed as an int, ascending, so "2" comes before "10", where string order
     * would put "10" first. Every p must be a decimal integer, or parseInt throws.
     */
    class videocomp implements Comparator<String[]> {
        @Override
        public int compare(String[] e1, String[] e2) {
            return Integer.compare(Integer.parseInt(e1[3]), Integer.parseInt(e2[3]));
        }
    }
}
