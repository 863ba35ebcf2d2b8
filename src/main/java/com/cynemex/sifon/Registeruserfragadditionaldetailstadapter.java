/*
 * Shows one checkbox per label in arrayList, with arrayListid holding the matching id at the same
 * index. Checked labels and ids are kept in two lists in the order they were checked. After every
 * toggle, both lists are joined with commas and passed to the Oncheckedlistener. On rebind, a
 * row's checked state comes from whether its id is in the checked-id list, so recycled rows show
 * the right state.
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

public class Registeruserfragadditionaldetailstadapter extends RecyclerView.Adapter<Registeruserfragadditionaldetailstadapter.Myviewholder> {
    Context context;
    ArrayList<String> arrayList,arrayListid;
    /**
     * Kept index-aligned with arrayListchkedid; add and remove always act on both together.
     */
    ArrayList<String> arrayListchked=new ArrayList<>();
    ArrayList<String> arrayListchkedid=new ArrayList<>();
    Oncheckedlistener oncheckedlistener;

    public Registeruserfragadditionaldetailstadapter(Context context, ArrayList<String> arrayList, ArrayList<String> arrayListid, Oncheckedlistener oncheckedlistener) {
        this.context=context;
        this.arrayList=arrayList;
        this.oncheckedlistener=oncheckedlistener;
        this.arrayListid=arrayListid;
    }
    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row layout's root size parameters are not applied
        // against the RecyclerView.
        return new Myviewholder(View.inflate(context,R.layout.taskaddnewassigntodeplistadapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull Myviewholder holder, final int position) {
        holder.appCompatCheckBox.setText(arrayList.get(position));
        // The old listener is detached before setChecked so that restoring state on a recycled row
        // does not fire a toggle and change the checked lists.
        holder.appCompatCheckBox.setOnCheckedChangeListener(null);
        holder.appCompatCheckBox.setChecked(arrayListchkedid.contains(arrayListid.get(position)));
        holder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if(isChecked){
                    arrayListchked.add(buttonView.getText().toString().trim());
                    arrayListchkedid.add(arrayListid.get(position));
                }else{
                    // List.remove(Object) drops the first equal entry in each list.
                    arrayListchked.remove(buttonView.getText().toString().trim());
                    arrayListchkedid.remove(arrayListid.get(position));
                }

                // Checking "A" (id 3) and then "B" (id 7) gives "A,B" and "3,7"; unchecking both
                // gives two empty strings.
                StringBuilder stringBuilder=new StringBuilder();
                StringBuilder stringBuilder2=new StringBuilder();
                for(int i=0;i<arrayListchked.size();i++){
                    if(i==0) {
                        stringBuilder.append(arrayListchked.get(i));
                        stringBuilder2.append(arrayListchkedid.get(i));
                    }
                    else{
                        stringBuilder.append(String.valueOf(","+(arrayListchked.get(i))));
                        stringBuilder2.append(String.valueOf(","+(arrayListchkedid.get(i))));
                    }
                }

                // Called on every toggle, including unchecks, so the listener always receives the
                // full current selection.
                oncheckedlistener.oncheckedemp(stringBuilder.toString(),stringBuilder2.toString());


            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Receives the comma-joined checked labels and the matching comma-joined ids.
     */
    public interface Oncheckedlistener{
        public void oncheckedemp(String chked,String checkid);
    }

    public class Myviewholder extends RecyclerView.ViewHolder{
        AppCompatCheckBox appCompatCheckBox;
        public Myviewholder(@NonNull View itemView) {
            super(itemView);
            appCompatCheckBox=itemView.findViewById(R.id.checkbox);
        }
    }
}
