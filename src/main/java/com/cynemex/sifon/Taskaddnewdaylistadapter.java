/*
 * Shows one checkbox per label and reports the ticked labels to a listener whenever a box changes.
 * Each bind sets the label and restores the tick from arrayListchked, then attaches a listener.
 * That listener adds or removes the trimmed label and sends oncheckedday a comma-joined string of
 * every ticked label, in the order they were ticked. The selection is held only in this adapter.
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

public class Taskaddnewdaylistadapter extends RecyclerView.Adapter<Taskaddnewdaylistadapter.Myviewholder>  {

    Context context;
    ArrayList<String> arrayList;
    /**
     * Ticked labels in the order they were ticked; this order, not the order of arrayList, decides
     * the joined string.
     */
    ArrayList<String> arrayListchked = new ArrayList<>();
     Oncheckedlistener oncheckedlistener;


    public interface Oncheckedlistener{
        void oncheckedday(String string);
    }

    public Taskaddnewdaylistadapter(Context context, ArrayList<String> arrayList,Oncheckedlistener oncheckedlistener) {
        this.context = context;
        this.arrayList = arrayList;
        this.oncheckedlistener=oncheckedlistener;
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
        // Uses the same row layout as the other two checkbox adapters, so that layout must contain
        // a view with id checkbox.
        return new Myviewholder(View.inflate(context,R.layout.taskaddnewassigntodeplistadapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, final int i) {
        myviewholder.appCompatCheckBox.setText(arrayList.get(i));
        // A row bound again shows the ticks kept so far instead of dropping them.
        myviewholder.appCompatCheckBox.setOnCheckedChangeListener(null);
        // The listener is cleared first so this call cannot fire the last binding's listener and
        // alter arrayListchked.
        myviewholder.appCompatCheckBox.setChecked(arrayListchked.contains(arrayList.get(i)));
        myviewholder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    arrayListchked.add(compoundButton.getText().toString().trim());
                }
                else
                {
                    // Removes the first equal label; if the label is absent the list stays as it
                    // was.
                    arrayListchked.remove(compoundButton.getText().toString().trim());
                }

                StringBuilder scn=new StringBuilder();
                // Example: ticking Tue then Mon gives "Tue,Mon". Unticking both sends an empty
                // string, so the listener is told about clears as well.
                for(int i=0;i<arrayListchked.size();i++)
                {
                    if(i==0)
                    {
                        scn.append(arrayListchked.get(i));
                    }
                    else
                    {
                        scn.append(String.valueOf(","+arrayListchked.get(i)));
                    }
                }

                oncheckedlistener.oncheckedday(scn.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
