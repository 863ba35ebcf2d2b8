/*
 * Lists strings as checkbox rows and reports the current selection to its Oncheckedlistener as one
 * comma-joined string after every toggle. The selection lives in arrayListchked as trimmed texts
 * in the order they were ticked, and it survives view recycling. Each toggle triggers a full
 * rebind, so every row reflects the shared selection.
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

public class Taskaddnewassigntobranlistadapter extends RecyclerView.Adapter<Taskaddnewassigntobranlistadapter.Myviewholder> {
    Context context;
    ArrayList<String> arrayList;
    /**
     * The adapter owns this list and it starts empty, so all rows appear unticked the first time
     * they are shown.
     */
    ArrayList<String> arrayListchked = new ArrayList<String>();

    Taskaddnewassigntobranlistadapter.Oncheckedlistener oncheckedlistener;

    public interface Oncheckedlistener{
        void oncheckedbran(String checked);
    }

    public Taskaddnewassigntobranlistadapter(Context context, ArrayList<String> arrayList, Taskaddnewassigntobranlistadapter.Oncheckedlistener oncheckedlistener) {
        this.context = context;
        this.arrayList = arrayList;
        this.oncheckedlistener = oncheckedlistener;
    }

    @NonNull
    @Override
    public Taskaddnewassigntobranlistadapter.Myviewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the row layout of Taskaddnewassigntodeplistadapter, which must contain a checkbox
        // with the id checkbox.
        return new Taskaddnewassigntobranlistadapter.Myviewholder(View.inflate(context, R.layout.taskaddnewassigntodeplistadapter,null));
    }

    @Override
    public void onBindViewHolder(@NonNull final Taskaddnewassigntobranlistadapter.Myviewholder myviewholder, int i) {
        myviewholder.appCompatCheckBox.setText(arrayList.get(i));

        // The listener is detached before the tick is restored, because setChecked on a recycled
        // row would otherwise fire the previous binding's callback and change the selection.
        myviewholder.appCompatCheckBox.setOnCheckedChangeListener(null);
        // A row is ticked when its trimmed text is in the selection, so two items with the same
        // text tick together.
        myviewholder.appCompatCheckBox.setChecked(arrayListchked.contains(arrayList.get(i).trim()));

        myviewholder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    arrayListchked.add(compoundButton.getText().toString().trim());
                }else {
                    arrayListchked.remove(compoundButton.getText().toString().trim());
                }
                // The entries are joined in the order they were ticked. Ticking "A" then "B" gives
                // "A,B"; unticking "A" then gives "B"; an empty selection gives "".
                StringBuilder stringBuilderlistall = new StringBuilder();
                for (int k = 0; k < arrayListchked.size(); k++) {
                    if (k == 0){
                        stringBuilderlistall.append(arrayListchked.get(k));
                    }else {
                        stringBuilderlistall.append(String.valueOf("," + arrayListchked.get(k)));
                    }
                }
                oncheckedlistener.oncheckedbran(stringBuilderlistall.toString());
                // Rebinds every row. The detach step in binding keeps this rebind from firing the
                // callback again.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return  arrayList.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        AppCompatCheckBox appCompatCheckBox;
        public Myviewholder(@NonNull View itemView) {
            super(itemView);

            appCompatCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);

        }
    }
}
