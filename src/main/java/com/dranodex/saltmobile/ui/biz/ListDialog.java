/*
 * Shows a dialog with no title that lists strings. Tapping a row forwards the click to the
 * optional listener and then dismisses the dialog. The inner adapter reads the list given to the
 * constructor on every call, through arrayList.
 */
package com.dranodex.saltmobile.ui.biz;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;

import java.util.List;

/**
 * list Dialog
 *
 */
public class ListDialog extends Dialog{

    private Context context;
    private List<String> arrayList;
    private AdapterView.OnItemClickListener listener;

    public ListDialog(@NonNull Context context, @NonNull List<String> list, @Nullable AdapterView.OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.arrayList = list;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.list_dailog);
        ListView lvMain = (ListView) this.findViewById(R.id.lvMain);
        lvMain.setAdapter(new ListDailogApater());
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener!=null){
                    listener.onItemClick(parent, view, position, id);
                }
                // The dialog closes after every tap, whether or not a listener was given.
                ListDialog.this.dismiss();
            }
        });
    }

    class ListDailogApater extends BaseAdapter{

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;
            // Rows are recycled: a new row inflates list_dialog_item and keeps its TextView in a
            // holder on the tag, and a reused row takes that holder back from the tag instead of
            // searching again.
            if(convertView==null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_dialog_item, parent, false);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.tv = (TextView) convertView.findViewById(R.id.tvMain);
                convertView.setTag(itemViewHolder);
            }else {
                itemViewHolder = (ItemViewHolder)convertView.getTag();
            }
            itemViewHolder.tv.setText(arrayList.get(position));
            return convertView;
        }
        class ItemViewHolder{
            TextView tv;
        }
    }
}
