/*
 * Shows one checkbox per label and sends oncheckedmonthly a comma-joined string of the ticked
 * labels after every change. Each bind marks the holder as not recyclable, sets the label, and
 * restores the tick from arrayListchked. It then attaches a listener that adds or removes the
 * trimmed label and rebuilds the string in tick order. The selection lives only in this adapter
 * instance.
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

public class Taskaddnewmonthlylistadapter extends RecyclerView.Adapter<Taskaddnewmonthlylistadapter.Myviewholder>  {

    Context context;
    ArrayList<String> arrayList;
    /**
     * Trimmed labels of the ticked rows, kept in the order they were ticked.
     */
    ArrayList<String> arrayListchked = new ArrayList<>();
     Oncheckedlistener oncheckedlistener;


    public interface Oncheckedlistener{
        void oncheckedmonthly(String string);
    }

    public Taskaddnewmonthlylistadapter(Context context, ArrayList<String> arrayList,Oncheckedlistener oncheckedlistener) {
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
        return new Myviewholder(View.inflate(context,R.layout.taskaddnewassigntodeplistadapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder myviewholder, final int i) {
        // The holder is marked not recyclable, so RecyclerView does not hand this row's view to
        // another position. The rebinding below still restores the tick if the same holder is
        // bound again.
        myviewholder.setIsRecyclable(false);
        myviewholder.appCompatCheckBox.setText(arrayList.get(i));
        // A row bound again shows the ticks kept so far instead of dropping them.
        myviewholder.appCompatCheckBox.setOnCheckedChangeListener(null);
        // The listener was detached just above so this setChecked cannot trigger the old listener
        // and change arrayListchked.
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
                    // remove(Object) drops the first equal label and does nothing when the label
                    // is not in the list.
                    arrayListchked.remove(compoundButton.getText().toString().trim());
                }

                StringBuilder scn=new StringBuilder();
                // Example: ticking Jan then Mar yields "Jan,Mar". Unticking both yields an empty
                // string, which is still sent to the listener.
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

                oncheckedlistener.oncheckedmonthly(scn.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
