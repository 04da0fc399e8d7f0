/*
 * Shows four labelled values (present storage, inflow, outflow and an as-on date) from the
 * Firebase Realtime Database node "almattidaminfo", keeping a private file as a cache for the next
 * launch. onCreate fills the four TextViews from that file. onStart attaches a listener whose
 * updates pass through formatter into the views and back into the file. onStop detaches the
 * listener. The views and the file share one format: strings already labelled by formatter.
 */
package com.zalrorel.almattidam.a;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MainActivity extends AppCompatActivity {

    TextView presentstorage,inflow,outflow,asondate;
    DatabaseReference database= FirebaseDatabase.getInstance().getReference();
    DatabaseReference myRef= database.child("almattidaminfo");
    /**
     * Name of a file in the app's private storage. The cache format depends on no value containing
     * SPLITTER, since each # adds a piece to the split.
     */
    String DATAFILE="datafile";
    String SPLITTER="#";
    String temp;
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        presentstorage=findViewById(R.id.presentstorage);
        inflow=findViewById(R.id.inflow);
        outflow=findViewById(R.id.outflow);
        asondate=findViewById(R.id.asondate);
        TextView tw= findViewById(R.id.moreinfo);
        // Lets links in the moreinfo text be tapped and followed.
        tw.setMovementMethod(LinkMovementMethod.getInstance());
        try
        {
            FileInputStream fis = openFileInput(DATAFILE);
            temp="";
            int read=-1;
            // Each byte read becomes one char, so the text is rebuilt one byte per character.
            while((read=fis.read())!=-1)
                temp=temp+ Character.toString((char)read);
            fis.close();
            // The cache holds exactly what onDataChange writes: four already formatted strings
            // joined by SPLITTER, shown without calling formatter again. ss[3] goes first, so that a
            // shorter cache throws before any view changes.
            String ss[]=temp.split(SPLITTER);
            asondate.setText(ss[3]);
            presentstorage.setText(ss[0]);
            inflow.setText(ss[1]);
            outflow.setText(ss[2]);
        }
        catch(Exception e)
        {
            // On first launch the file does not exist yet, so openFileInput throws and the views
            // keep their layout text. A cache with fewer than four pieces also ends here.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each change under "almattidaminfo" refreshes the views and overwrites the cache, so the
        // next onCreate shows the latest values. onStop removes the listener, so none pile up.
        listener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String pstor,infl,outfl,asond;
                pstor=dataSnapshot.child("presentstorage").getValue(String.class);
                infl=dataSnapshot.child("inflow").getValue(String.class);
                outfl=dataSnapshot.child("outflow").getValue(String.class);
                asond=dataSnapshot.child("asondate").getValue(String.class);
                String ss[]=formatter(pstor,infl,outfl,asond);
                presentstorage.setText(ss[0]);
                inflow.setText(ss[1]);
                outflow.setText(ss[2]);
                asondate.setText(ss[3]);
                try
                {
                    // MODE_PRIVATE replaces the whole file, so the cache only ever holds the
                    // latest snapshot.
                    FileOutputStream fos = openFileOutput(DATAFILE, Context.MODE_PRIVATE);
                    fos.write((ss[0]+SPLITTER+ss[1]+SPLITTER+ss[2]+SPLITTER+ss[3]).getBytes());
                    fos.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError e) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the same listener object that onStart stored, which pairs each onStart with one
        // removal.
        myRef.removeEventListener(listener);
    }
    /**
     * Missing children arrive as null and print as "null". For example, pstor = "85.2"
     * gives " Present Storage  : 85.2% ".
     */
    public String[] formatter(String pstor,String infl,String outfl,String asond)
    {
        String []r=new String[4];
        r[0]=" Present Storage  : " + pstor + "% ";
        r[1]="Inflow (Cusecs)     : " + infl + " ";
        r[2]="Outflow (Cusecs)  : " + outfl + " ";
        r[3]="As on date            : " + asond + " ";
        return r;
    }
}
