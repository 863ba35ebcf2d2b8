/*
 * Shows one checkbox per name and reports the current selection to a listener each time a box
 * changes. The constructor takes parallel lists of names and ids. Each bind sets a row's label and
 * tick from the adapter's own checked lists. It then attaches a listener that updates those lists
 * and rebuilds two comma-joined strings, one of names and one of ids, which it passes together to
 * oncheckedemp. The checked state lives only in this adapter instance.
 */
package com.cynemex.sifon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.ArrayList;

public class Taskaddnewassigntoemplistadapter extends RecyclerView.Adapter<Taskaddnewassigntoemplistadapter.Myviewholder>  {

    Context context;
    ArrayList<String> arrayList;
    /**
     * Filled and emptied together with arrayListchkedid; the join below reads both lists at the
     * same index to pair each name with its id.
     */
    ArrayList<String> arrayListchked = new ArrayList<>();
    ArrayList<String> arrayListchkedid = new ArrayList<>();
    /**
     * Read at the row's position to find the id of a ticked name, so it must be at least as long
     * as arrayList.
     */
    ArrayList<String> arrayListid;
     Oncheckedlistener oncheckedlistener;


    public interface Oncheckedlistener{
        void oncheckedemp(String string,String idss);
    }

    public Taskaddnewassigntoemplistadapter(Context context, ArrayList<String> arrayList,ArrayList<String> arrayListid,Oncheckedlistener oncheckedlistener) {
        this.context = context;
        this.arrayList = arrayList;
        this.oncheckedlistener=oncheckedlistener;
        this.arrayListid=arrayListid;
    }

    public class Myviewholder extends RecyclerView.ViewHolder
    {
        AppCompatCheckBox appCompatCheckBox;

        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            appCompatCheckBox=itemView.findViewById(R.id.checkbox);
        }
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Myviewholder(View.inflate(context,R.layout.taskaddnewassigntodeplistadapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, final int i) {
        myviewholder.appCompatCheckBox.setText(arrayList.get(i));
        // A row bound again shows the ticks kept so far instead of dropping them.
        myviewholder.appCompatCheckBox.setOnCheckedChangeListener(null);
        // The listener was removed just above, so this setChecked cannot run the previous
        // binding's listener and change the lists for a row the user never touched.
        myviewholder.appCompatCheckBox.setChecked(arrayListchked.contains(arrayList.get(i)));
        myviewholder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    arrayListchked.add(compoundButton.getText().toString().trim());
                    // Uses the position captured at bind time, while the name is taken from the
                    // checkbox text.
                    arrayListchkedid.add(arrayListid.get(i));
                }
                else
                {
                    arrayListchked.remove(compoundButton.getText().toString().trim());
                    // ArrayList.remove(Object) drops only the first equal entry and leaves the
                    // list unchanged when nothing matches.
                    arrayListchkedid.remove(arrayListid.get(i));
                }

                StringBuilder scn=new StringBuilder();
                StringBuilder scn2=new StringBuilder();
                // Joins without a trailing comma: ticking A then B gives "A,B" plus the matching
                // ids in the same order. Unticking every box sends two empty strings, so the
                // listener also learns of a cleared selection.
                for(int i=0;i<arrayListchked.size();i++)
                {
                    if(i==0)
                    {
                        scn.append(arrayListchked.get(i));
                        scn2.append(arrayListchkedid.get(i));
                    }
                    else
                    {
                        scn.append(String.valueOf(","+arrayListchked.get(i)));
                        scn2.append(String.valueOf(","+arrayListchkedid.get(i)));
                    }
                }

                oncheckedlistener.oncheckedemp(scn.toString(),scn2.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
